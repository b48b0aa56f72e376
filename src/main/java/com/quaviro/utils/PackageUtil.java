/*
 * Reads package info from an apk file or from the installed apps, with null or -1 standing for not
 * found.
 */
package com.quaviro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * 解析 apk 文件的包信息，不是 apk 时返回 null
     */
    public static PackageInfo getPackageInfoFromPath(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // getPackageArchiveInfo returns null when the file cannot be parsed as an apk.
        if (info != null && info.applicationInfo != null) {
            // 让 loadLabel/loadIcon 能从 apk 文件读取资源
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is not installed, or is not visible to this one, gives null here.
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * @return 已安装应用的 versionCode，未安装时返回 -1
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }
}
