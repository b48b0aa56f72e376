/*
 * Adapts one plugin record to the APK install flow of ApkInstaller. The base class gets the
 * temporary file, native code, native version number, downloader and display name from these
 * overrides. Except for the temporary file, each value is read from the wrapped PluginModel. Every
 * instance shares one temporary APK path.
 */
package com.quaviro.nativeplugin.plugins.mount.installer;

import com.quaviro.AppContainer;
import com.quaviro.db.PluginModel;
import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.apk.ApkInstaller;

import java.io.File;

public class PluginApkInstaller extends ApkInstaller {

    /**
     * Resolved once, when the class loads, as tmp.apk inside the application's external "plugins"
     * files directory; getTmpInstallFile returns this same File for every plugin.
     */
    public static final File TMP_INSTALL_APK = new File(AppContainer.application.getExternalFilesDir("plugins").getAbsolutePath(),"tmp.apk");


    protected PluginModel pluginModel;

    public PluginApkInstaller(PluginModel pluginModel){
        this.pluginModel = pluginModel;
    }

    @Override
    public File getTmpInstallFile() {
        return TMP_INSTALL_APK;
    }

    @Override
    public String getNativeCode() {
        return pluginModel.getNativeCode();
    }

    @Override
    public int getNativeVersionNum() {
        return pluginModel.getNativeVersionNum();
    }

    @Override
    public DownloaderAbstract getDownloader() {
        // A new PluginDownloader is built on each call, so downloads fetch this plugin's body
        // through the app data service.
        return new PluginDownloader(pluginModel);
    }

    @Override
    public String name() {
        // The plugin name is placed inside the parentheses of a fixed label; for example, the name
        // "Map" gives the label with "(Map)".
        return String.format("插件(%s)", pluginModel.getName());
    }
}
