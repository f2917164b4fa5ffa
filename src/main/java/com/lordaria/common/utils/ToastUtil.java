/*
 * Shows a short toast from a string resource or text, always through the application context.
 */
package com.lordaria.common.utils;

import android.widget.Toast;

import com.lordaria.common.CommonAppContext;

public class ToastUtil {
    public static void show(int res) {
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }
}
