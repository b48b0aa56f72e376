/*
 * Starts installing an apk file from an Activity. Call setFilePath, setActivity and, optionally,
 * setAppId before installApk. On Android O and later, when the app lacks permission to install
 * unknown apps, installApk only opens that settings page for the package. The system installer is
 * launched only on a later call, once the permission is granted.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quaviro.utils.UriUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 安装升级包（apk）：没有"安装未知应用"权限时先去设置页授权（requestCode 1234），
 * 有权限则交给系统安装器（requestCode 1235）
 */
public class InstallPluginCore {
    public static final int REQUEST_CODE_INSTALL_PERMISSION = 1234;
    public static final int REQUEST_CODE_INSTALL = 1235;

    protected String filePath;
    protected String appId;
    protected Activity activity;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void installApk() throws Exception {
        File file = new File(filePath);
        // Checked first, so a missing file throws before any permission prompt.
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // Without an appId, the settings page targets this app's own package.
        String packageName = appId == null ? activity.getPackageName() : appId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + packageName));
            activity.startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtil.fromFile(activity, file), "application/vnd.android.package-archive");
        // Lets the system installer read the content URI of the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL);
    }
}
