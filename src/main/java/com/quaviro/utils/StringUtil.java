/*
 * Compares two strings case-insensitively while treating null and empty as the same value.
 */
package com.quaviro.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 忽略大小写比较，null 与空串视为相等
     */
    public static boolean isEqualsNoCaseEmptyOrNull(String a, String b) {
        // If either is null or empty, they are equal only when both are: (null, "") is true, but
        // ("", "a") is false.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return TextUtils.isEmpty(a) && TextUtils.isEmpty(b);
        }
        return a.equalsIgnoreCase(b);
    }
}
