/*
 * Installs zip-packaged plugins through ZipInstaller; PluginInstaller routes the cordova and weex
 * types here. Each plugin version gets its own directory, keyed by plugin code and then version
 * code. Downloads go through PluginDownloader. When the caller passes no entry point, the
 * availability check falls back to the plugin's own. install and uninstall defer to the base class
 * unchanged.
 */
package com.quaviro.nativeplugin.plugins.mount.installer;

import android.content.Context;
import android.text.TextUtils;

import com.quaviro.AppContainer;
import com.quaviro.db.PluginModel;
import com.quaviro.install.DownloaderAbstract;
import com.quaviro.install.InstallProgress;
import com.quaviro.install.zip.ZipInstaller;

import io.reactivex.Observable;

import java.io.File;

public class PluginZipInstaller extends ZipInstaller {

    /**
     * The external "plugins" directory is resolved once at class load; PluginApkInstaller keeps
     * its temporary APK in the same directory.
     */
    public static final File INSTALL_DIR = AppContainer.application.getExternalFilesDir("plugins");

    protected PluginModel pluginModel;

    public PluginZipInstaller(PluginModel pluginModel){
            this.pluginModel = pluginModel;
    }

    @Override
    public File getInstallDir() {
        // For example, code "demo" with version code 3 gives <plugins dir>/demo/3, so two versions
        // of one plugin never share a directory.
        return new File(INSTALL_DIR.getAbsolutePath() + "/" + pluginModel.getCode() + "/" + pluginModel.getVersionCode());
    }

    @Override
    public DownloaderAbstract getDownloader() {
        return new PluginDownloader(pluginModel);
    }

    @Override
    public String onInstallingDescription() {
        return String.format("正在安装插件 %s",pluginModel.getName());
    }

    @Override
    public boolean isAvailable(Context context, String entryPoint) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the model's entry
        // point; any other value is used as given.
        return super.isAvailable(context,TextUtils.isEmpty(entryPoint) ? pluginModel.getEntryPoint() : entryPoint);
    }

    @Override
    public Observable<InstallProgress> install(Context context) {
       return super.install(context);
    }

    @Override
    public boolean uninstall(Context context) {
       return super.uninstall(context);
    }
}
