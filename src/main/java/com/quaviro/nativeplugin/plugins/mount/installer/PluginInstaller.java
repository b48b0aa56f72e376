/*
 * Single entry point for installing, checking and uninstalling plugins. Each call picks an
 * IInstaller from the plugin's type and forwards to it. The cordova260, cordova and weex types go
 * to PluginZipInstaller, and the apk type goes to PluginApkInstaller. A new installer is built for
 * every call, so no installer state carries over between calls. Uninstall removes the plugin's
 * database record only after the installer reports success.
 */
package com.quaviro.nativeplugin.plugins.mount.installer;

import android.content.Context;

import com.quaviro.db.PluginModel;
import com.quaviro.install.IInstaller;
import com.quaviro.install.InstallProgress;

import io.reactivex.Observable;

public class PluginInstaller {

    private static PluginInstaller instance;

    /**
     * Created on the first call and reused afterwards; the class itself keeps no fields besides
     * this instance.
     */
    public static PluginInstaller getInstance() {
        if (instance == null) {
            instance = new PluginInstaller();
        }
        return instance;
    }

    protected IInstaller getPluginInstallerImpl(PluginModel pluginModel){
        IInstaller component = null;

        PluginModel.PluginType type = pluginModel.getPluginType();
        switch (type){
            case cordova260:
            case cordova:
            case weex:
                component = new PluginZipInstaller(pluginModel);
                break;
            case apk:
                component = new PluginApkInstaller(pluginModel);
                break;
            // Any plugin type other than the four listed falls through here and the method returns
            // null.
            default:
        }
        return component;
    }

    public boolean isAvailable(Context context, PluginModel pluginModel,String entryPoint){
        return this.getPluginInstallerImpl(pluginModel).isAvailable(context,entryPoint);
    }

    public Observable<InstallProgress> install(Context context, PluginModel pluginModel) {
       return this.getPluginInstallerImpl(pluginModel).install(context);
    }

    public boolean uninstall(Context context ,PluginModel pluginModel){

        // The record is deleted only when the installer returns true; on false the database entry
        // is kept and false is returned.
        boolean uninstall = this.getPluginInstallerImpl(pluginModel).uninstall(context);
        //如果删除了，则删除数据库
        if(uninstall){
            pluginModel.delete();
        }
        return uninstall;
    }
}
