/*
 * Installs an app shipped as a zip for one model. Files go into a per-version folder, uninstall
 * targets the folder holding every version of that app code, and the availability check falls back
 * to the model's entry point.
 */
package com.quaviro.app.installer;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.app.IAppModel;
import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.zip.ZipInstaller;

import java.io.File;

public class AppZipInstaller extends ZipInstaller {
    protected IAppModel appModel;

    public AppZipInstaller(IAppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public File getInstallDir() {
        // E.g. root/crm/3 for code "crm" version 3; getUninstallDir returns its parent root/crm,
        // which holds all versions side by side.
        return new File(AppInstaller.getInstance().getRootAppInstallPath() + "/" + appModel.getCode() + "/" + appModel.getVersionNumber());
    }

    @Override
    protected File getUninstallDir() {
        return new File(AppInstaller.getInstance().getRootAppInstallPath() + "/" + appModel.getCode());
    }

    @Override
    public boolean isAvailable(Context activity, String entryPoint) {
        // A null or empty entryPoint means the model's default entry point is used; a non-empty
        // one passed by the caller wins.
        return super.isAvailable(activity, TextUtils.isEmpty(entryPoint) ? appModel.getEntryPoint() : entryPoint);
    }

    @Override
    public DownloaderAbstract getDownloader() {
        return new AppDownloader(appModel);
    }

    @Override
    public String onInstallingDescription() {
        return "正在安装应用...";
    }
}
