/*
 * Thin lookup of a string resource through the given context's Resources; an unknown id makes
 * Resources throw NotFoundException.
 */
package com.quaviro.utils;

import android.content.Context;

public class LanguageUtil {
    /**
     * 根据字符串资源id获取字符串
     * */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
