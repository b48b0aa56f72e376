/*
 * Builds an explicit launch Intent for an installed package, resolving the entry activity when no
 * class name is given. The static listener, if set, sees every built intent just before it is
 * returned, so it is shared by all callers and must be set before the call.
 */
package com.quaviro.install.apk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ApkPackageUtil {

    // 构造启动apk的意图
    // context:启动apk所需上下文
    // packName:需要启动的apk包名
    // className:需要启动的apk的界面名称
    public static Intent startApkIntent(
            Context context,
            String packName,
            String className,
            Map<String, Object> extras
    ) throws Exception {

        // 获取启动界面
        String finalActiviName = className;
        if (TextUtils.isEmpty(finalActiviName)) {
            PackageManager pkgManager = context.getPackageManager();
            Intent i = new Intent();
            i.setPackage(packName);
            i.setAction(Intent.ACTION_MAIN);
            // With no class name, the first activity answering ACTION_MAIN in the package is used;
            // the order of the query result decides which one when several match.
            List<ResolveInfo> query = pkgManager.queryIntentActivities(i, 0);
            if (query != null && query.size() > 0) {
                finalActiviName = query.get(0).activityInfo.name;
            }
        }
        // Reached when the package is absent or has no ACTION_MAIN activity, so callers get a
        // plain Exception.
        if (TextUtils.isEmpty(finalActiviName)) {
            throw new Exception("\u6ca1\u6709\u627e\u5230\u5e94\u7528\u5165\u53e3");
        }



        // 构造启动意图
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(packName, finalActiviName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                // Each value is cast to Serializable, so a non-Serializable extra throws
                // ClassCastException here.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (onMakeApkIntentListener != null) {
            onMakeApkIntentListener.onMake(intent);
        }
        return intent;
    }

    protected static OnMakeApkIntentListener onMakeApkIntentListener;

    public static void setOnMakeApkIntentListener(OnMakeApkIntentListener onMakeApkIntentListener) {
        ApkPackageUtil.onMakeApkIntentListener = onMakeApkIntentListener;
    }

    public interface OnMakeApkIntentListener{
        void onMake(Intent intent);
    }
}
