// Stand-in for Tencent Bugly's crash reporting service (not rebuilt here: it would send reports to Bugly's servers).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
