/*
 * Sends every API request through one shared OkHttpClient. All requests share its dispatcher, so
 * cancel can find any queued or running call by its tag.
 */
package com.lordaria.common.http;

import com.lordaria.common.CommonAppConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts the user's uid and the given name, value pairs to the API's action, tagged for cancel().
     */
    public static void post(String action, String tag, HttpCallback callback, Object... params) {
        // uid comes first in every form body.
        FormBody.Builder body = new FormBody.Builder().add("uid", CommonAppConfig.getInstance().getUid());
        // params alternate name and value, e.g. ("touid", "5") adds touid=5. A null value is sent
        // as an empty string, and each name must be a String.
        for (int i = 0; i < params.length; i += 2) {
            body.add((String) params[i], params[i + 1] == null ? "" : params[i + 1].toString());
        }
        CLIENT.newCall(new Request.Builder().url(CommonAppConfig.HOST + "/" + action).tag(tag).post(body.build()).build()).enqueue(callback);
    }

    public static void cancel(String tag) {
        Dispatcher dispatcher = CLIENT.dispatcher();
        // Queued and running calls are copied into one list before cancelling, so calls not yet
        // started are stopped as well as calls in flight.
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
