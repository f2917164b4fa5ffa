/*
 * Base callback for requests made through HttpClient. It parses the JSON body on the network
 * thread, then always switches to the main thread before calling onSuccess, so subclasses may
 * touch views directly.
 */
package com.lordaria.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the answer {"code":..,"msg":..,"info":[..]} to onSuccess on the main thread, each item of
 * info as JSON; a failed request as code -1, a cancelled one not at all.
 */
public abstract class HttpCallback implements Callback {

    public abstract void onSuccess(int code, String msg, String[] info);

    @Override
    public void onFailure(Call call, IOException e) {
        // The info array is empty here, so callers that index info[0] must check the code first.
        post(call, -1, e.getMessage(), new String[0]);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject obj = JSON.parseObject(response.body().string());
        JSONArray array = obj.getJSONArray("info");
        // Each item stays as its JSON text, e.g. {"id":1} is passed as that string for the caller
        // to parse.
        String[] info = new String[array.size()];
        for (int i = 0; i < info.length; i++) {
            info[i] = array.getString(i);
        }
        post(call, obj.getIntValue("code"), obj.getString("msg"), info);
    }

    /**
     * The cancel check runs on the main thread just before delivery. A call cancelled after its
     * answer arrived, as by an activity's onDestroy, therefore still never reaches onSuccess.
     */
    private void post(Call call, int code, String msg, String[] info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!call.isCanceled()) {
                onSuccess(code, msg, info);
            }
        });
    }
}
