/*
 * Downloads a URL into a file through the shared HttpClient client. The call is tagged, so
 * HttpClient.cancel can stop it, and the file or the error is reported on the main thread.
 */
package com.lordaria.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lordaria.common.http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    public void download(String tag, String dir, String fileName, String url, Callback callback) {
        // The handler is bound to the main looper, so callbacks land on the main thread whichever
        // thread calls download.
        Handler handler = new Handler(Looper.getMainLooper());
        HttpClient.CLIENT.newCall(new Request.Builder().url(url).tag(tag).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, the error paths included.
                try (response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is held in memory before writing. The parent directory is
                    // made first, so a new dir works.
                    byte[] bytes = response.body().bytes();
                    File file = new File(dir, fileName);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), bytes);
                    handler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    // Non-2xx answers and write failures reuse onFailure, so the caller sees one
                    // error path, e.g. a 404 arrives as IOException "HTTP 404".
                    onFailure(call, e);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable e);
    }
}
