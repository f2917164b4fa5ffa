/*
 * Application that publishes itself as sInstance and sets VOICE_PATH in onCreate, before any
 * activity is created.
 */
package com.lordaria.common;

import android.app.Application;

public class CommonAppContext extends Application {
    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CommonAppConfig.VOICE_PATH = getFilesDir().getAbsolutePath() + "/voice/";
    }
}
