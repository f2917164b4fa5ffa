/*
 * Resolves a string resource through the application context.
 */
package com.lordaria.common.utils;

import com.lordaria.common.CommonAppContext;

public class WordUtil {
    public static String getString(int res) {
        return CommonAppContext.sInstance.getString(res);
    }
}
