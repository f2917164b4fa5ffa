/*
 * Holds the app-wide settings. The hosts are read once from system properties when the class
 * loads, VOICE_PATH is filled in at startup, and one shared instance answers the user id and an
 * empty location.
 */
package com.lordaria.common;

/**
 * The API and upload hosts (settings "host", "upload.host") point at this machine. No sign-in or
 * location service is here: the user id is the setting "uid", and no location is known.
 */
public class CommonAppConfig {
    public static final String HOST = "http://" + System.getProperty("host", "127.0.0.1:8089");
    public static final String UPLOAD_HOST = System.getProperty("upload.host", "127.0.0.1:8089");
    public static String VOICE_PATH;//set by CommonAppContext to the app's own storage
    private static final CommonAppConfig sInstance = new CommonAppConfig();

    public static CommonAppConfig getInstance() {
        return sInstance;
    }

    /**
     * The property is read on every call, so a changed uid applies to the next request.
     */
    public String getUid() {
        return System.getProperty("uid", "1");
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}
