/*
 * Adapts one app model to the APK install base class: the temp file path, native code, version and
 * downloader are all derived from that single model.
 */
package com.quaviro.app.installer;

import com.quaviro.app.IAppModel;
import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.apk.ApkInstaller;

import java.io.File;

public class AppApkInstaller extends ApkInstaller {
    protected IAppModel appModel;

    public AppApkInstaller(IAppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public File getTmpInstallFile() {
        // Path is root/code/version/tmp.apk, e.g. code "crm" version 3 gives root/crm/3/tmp.apk,
        // so each version keeps its own temp file.
        return new File(AppInstaller.getInstance().getRootAppInstallPath() + "/" + appModel.getCode() + "/" + appModel.getVersionNumber() + "/tmp.apk");
    }

    @Override
    public String getNativeCode() {
        return appModel.getNativeCode();
    }

    @Override
    public int getNativeVersionNum() {
        return appModel.getVersionNumber();
    }

    @Override
    public DownloaderAbstract getDownloader() {
        return new AppDownloader(appModel);
    }

    @Override
    public String name() {
        return String.format("应用(%s)", appModel.getName());
    }
}
