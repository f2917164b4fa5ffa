/*
 * A way to upload a list of beans and report the result once through UploadCallback.
 */
package com.lordaria.dynamic.upload;

import java.util.List;

public interface UploadStrategy {
    void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback);
}
