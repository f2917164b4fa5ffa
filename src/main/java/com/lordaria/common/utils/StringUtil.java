/*
 * Joins the given strings in order; a null one appends "null".
 */
package com.lordaria.common.utils;

public class StringUtil {
    public static String contact(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String s : args) {
            sb.append(s);
        }
        return sb.toString();
    }
}
