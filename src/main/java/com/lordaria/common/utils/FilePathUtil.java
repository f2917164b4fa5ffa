/*
 * Deletes the given file; a null file is ignored.
 */
package com.lordaria.common.utils;

import android.content.Context;

import java.io.File;

public class FilePathUtil {
    public static void clearFilePath(Context context, File file) {
        if (file != null) {
            file.delete();
        }
    }
}
