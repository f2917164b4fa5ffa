/*
 * A single shared instance whose nickname starts as null and holds whatever was set last; nothing
 * here stores it anywhere else.
 */
package com.lordaria.im.utils;

/**
 * No chat service is in this project: this keeps the user's own chat nickname where the chat
 * part would read it.
 */
public class ImMessageUtil {
    private static final ImMessageUtil sInstance = new ImMessageUtil();
    private String mUserNickName;

    public static ImMessageUtil getInstance() {
        return sInstance;
    }

    public String getUserNickName() {
        return mUserNickName;
    }

    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }
}
