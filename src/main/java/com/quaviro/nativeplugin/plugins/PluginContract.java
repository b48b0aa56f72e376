/*
 * Shared error-code constant and a helper that builds the error payload map handed back to plugin
 * callers.
 */
package com.quaviro.nativeplugin.plugins;

import android.text.TextUtils;

import java.util.HashMap;

public class PluginContract {
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 10001;

    public static HashMap createError(int errorCode, String errorMsg) {
        HashMap retData = new HashMap();
        retData.put("errorCode", errorCode);
        // A null or empty message leaves the errorMsg key out, so the map then holds only
        // errorCode.
        if (!TextUtils.isEmpty(errorMsg)) {
            retData.put("errorMsg", errorMsg);
        }
        return retData;
    }
}
