// Stand-in for the Weex SDK environment: application, debug flags and custom options.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static Application sApplication;
    public static String sRemoteDebugProxyUrl;
    public static boolean sDebugServerConnectable;
    public static final Map<String, String> customOptions = new HashMap<>();

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }
}
