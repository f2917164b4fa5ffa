/*
 * Called once when an upload batch ends, with the same list and the outcome.
 */
package com.lordaria.dynamic.upload;

import java.util.List;

public interface UploadCallback {
    void onFinish(List<UploadBean> list, boolean isSuccess);
}
