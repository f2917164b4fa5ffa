/*
 * Loads the province list from the city.json asset when asked and keeps the last good result in
 * one shared instance. getCityList answers an empty list until a load has succeeded.
 */
package com.lordaria.main.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lordaria.common.CommonAppContext;
import com.lordaria.common.interfaces.CommonCallback;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;

public class CityUtil {
    private static final CityUtil sInstance = new CityUtil();
    private ArrayList<Province> mCityList = new ArrayList<>();

    public static CityUtil getInstance() {
        return sInstance;
    }

    public ArrayList<Province> getCityList() {
        return mCityList;
    }

    /**
     * Reads the list off the main thread and answers on it, with null when it can't be read.
     */
    public void getCityListFromAssets(CommonCallback<ArrayList<Province>> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<Province> list = null;
            // The asset is read whole as UTF-8 and parsed into Province objects; any error leaves
            // list null.
            try (InputStream in = CommonAppContext.sInstance.getAssets().open("city.json")) {
                list = new ArrayList<>(JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), Province.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the lambda can capture it.
            ArrayList<Province> result = list;
            handler.post(() -> {
                if (result != null) {
                    // mCityList is replaced only on the main thread, and a failed load keeps the
                    // previous list.
                    mCityList = result;
                }
                callback.callback(result);
            });
        }).start();
    }
}
