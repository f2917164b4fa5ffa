/*
 * Wraps the main-screen API calls over HttpClient, which adds the user's uid to each. Every call
 * has a fixed tag that cancel passes on.
 */
package com.lordaria.main.http;

import com.lordaria.common.http.HttpCallback;
import com.lordaria.common.http.HttpClient;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    public static void getUserMessage(HttpCallback callback) {
        // The tag differs from the action name: it is getusermessage, and tags are compared
        // exactly, so cancel must use this string.
        HttpClient.post("getUserMessage", "getusermessage", callback);
    }

    public static void getUserHome(String toUid, HttpCallback callback) {
        // The other user's uid goes as touid, beside the caller's own uid.
        HttpClient.post("getUserHome", "getUserHome", callback, "touid", toUid);
    }

    /**
     * Sends each value under the key that getUserMessage answers it by.
     */
    public static void setUserInfo(String thumb, String nickname, String birthday, String constellation,
                                   String homeProvince, String homeCity, String homeDistrict, String occupation,
                                   String height, String weight, String salary, String education, String emotion,
                                   String labels, String signature, String voicePath, int voiceLength, HttpCallback callback) {
        // Sent with the tag setusermessage. voiceLength is sent as its text, e.g. 12 as "12", and
        // null strings go as empty values.
        HttpClient.post("setUserInfo", "setusermessage", callback, "thumb", thumb, "user_nickname", nickname,
                "birthday", birthday, "constellation", constellation, "home_province", homeProvince,
                "home_city", homeCity, "home_district", homeDistrict, "occupation", occupation, "height", height,
                "weight", weight, "salary", salary, "education", education, "emotion", emotion, "label_list", labels,
                "signature", signature, "voicepath", voicePath, "voicelength", voiceLength);
    }
}
