/*
 * Callback of ProcessImageUtil; beforeCamera runs just before the camera starts.
 */
package com.lordaria.common.interfaces;

import java.io.File;

public interface ImageResultCallback {
    void beforeCamera();

    void onSuccess(File file);

    void onFailure();
}
