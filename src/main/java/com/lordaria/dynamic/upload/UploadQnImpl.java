/*
 * upload first asks the API for a token, then sends the beans strictly one after another. Each
 * success stores the key and moves to the next index, and the first failure ends the batch. The
 * callback is called once, with true only after the last file.
 */
package com.lordaria.dynamic.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.lordaria.common.CommonAppConfig;
import com.lordaria.common.http.HttpCallback;
import com.lordaria.common.http.HttpClient;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.AsyncRun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Uploads each bean's file to Qiniu under a new key, with a token from the app's API, and sets
 * the key as its remote file name. Images can be made smaller first.
 */
public class UploadQnImpl implements UploadStrategy {
    private final Context mContext;
    /**
     * Uploads go to UPLOAD_HOST over plain HTTP rather than to a zone chosen by the library.
     */
    private final UploadManager mUploadManager = new UploadManager(new Configuration.Builder()
            .zone(new FixedZone(new String[]{CommonAppConfig.UPLOAD_HOST})).useHttps(false).build());

    public UploadQnImpl(Context context) {
        mContext = context;
    }

    @Override
    public void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback) {
        // The tag equals the action name, so HttpClient.cancel("getQiniuToken") stops the token
        // request.
        HttpClient.post("getQiniuToken", "getQiniuToken", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The token is the token field of the first info item and is reused for every
                    // file.
                    upload(list, 0, JSON.parseObject(info[0]).getString("token"), needCompress, callback);
                } else {
                    callback.onFinish(list, false);
                }
            }
        });
    }

    private void upload(List<UploadBean> list, int index, String token, boolean needCompress, UploadCallback callback) {
        // Reached after the last success, or at once for an empty list, which reports success
        // without any upload.
        if (index == list.size()) {
            callback.onFinish(list, true);
            return;
        }
        UploadBean bean = list.get(index);
        File file = bean.getOriginFile();
        if (needCompress) {
            file = compress(file);
        }
        // The key is the current milliseconds, an underscore and the file name, e.g. 12345_a.jpg,
        // so two uploads of the same name get different keys.
        mUploadManager.put(file, System.currentTimeMillis() + "_" + file.getName(), token, (key, info, response) -> {
            if (info.isOK()) {
                bean.setRemoteFileName(key);
                upload(list, index + 1, token, needCompress, callback);
            } else {// Qiniu reports a failed connection off the main thread
                AsyncRun.runInMain(() -> callback.onFinish(list, false));
            }
        }, null);
    }

    private File compress(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The copy keeps the original name in the cache dir, so compressing a file with the same
        // name later overwrites it.
        File out = new File(mContext.getCacheDir(), file.getName());
        try (FileOutputStream os = new FileOutputStream(out)) {
            // Writes JPEG at quality 70. A file that doesn't decode as an image, or a failed
            // write, falls back to the original file.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)) {
                return out;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
