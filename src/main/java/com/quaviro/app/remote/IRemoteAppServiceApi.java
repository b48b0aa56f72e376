/*
 * Declares the remote operations for apps and plugins: fetching app models for a list of ids,
 * downloading an app into a target file, looking up plugin metadata by code and entrypoint, and
 * downloading a plugin's body.
 */
package com.quaviro.app.remote;

import com.quaviro.app.IAppModel;
import com.quaviro.db.PluginModel;

import java.io.File;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Description: 远程的应用服务
 */
public interface IRemoteAppServiceApi {
    List<IAppModel> getApps(List<String> appIds) throws Throwable;

    Response downloadApp(IAppModel appModel, File targetFile) throws Throwable;

    PluginModel getPluginInfo(String code,String entrypoint) throws Throwable;

    ResponseBody downloadPlugin(PluginModel pluginInfo) throws Throwable;
}
