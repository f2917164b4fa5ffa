/*
 * Starts screens by route path through an implicit intent limited to this app's package. The
 * intent carries the target user's uid under TO_UID.
 */
package com.lordaria.common.utils;

import android.content.Intent;

import com.lordaria.common.CommonAppContext;

/**
 * Opens a screen by the path that its @Route names: the manifest gives that screen an intent
 * filter whose action is "route" and the path with dots for slashes.
 */
public class RouteUtil {
    public static final String PATH_USER_HOME = "/main/UserHomeActivity";
    public static final String TO_UID = "toUid";

    public static void forwardUserHome(String toUid) {
        forward(PATH_USER_HOME, toUid);
    }

    public static void forwardImpress(String toUid) {
        forward("/main/MyImpressActivity", toUid);
    }

    private static void forward(String path, String toUid) {
        CommonAppContext context = CommonAppContext.sInstance;
        // The path becomes the action, e.g. /main/UserHomeActivity gives
        // route.main.UserHomeActivity. Starting from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent("route" + path.replace('/', '.')).setPackage(context.getPackageName()).putExtra(TO_UID, toUid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
