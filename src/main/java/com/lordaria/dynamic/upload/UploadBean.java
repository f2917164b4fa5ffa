/*
 * One file to upload: the local file, its type, and the key it gets once uploaded, which
 * UploadQnImpl fills in.
 */
package com.lordaria.dynamic.upload;

import java.io.File;

public class UploadBean {
    private int mType;//1 image, 3 voice
    private File mOriginFile;
    /**
     * Stays null until this file's upload succeeds.
     */
    private String mRemoteFileName;

    public void setType(int type) {
        mType = type;
    }

    public File getOriginFile() {
        return mOriginFile;
    }

    public void setOriginFile(File originFile) {
        mOriginFile = originFile;
    }

    public String getRemoteFileName() {
        return mRemoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        mRemoteFileName = remoteFileName;
    }
}
