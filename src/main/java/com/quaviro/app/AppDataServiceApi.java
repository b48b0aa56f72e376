/*
 * Resolves app and plugin metadata and downloads by trying builtin sources first, then falling
 * back. getInstance keeps one static instance until reset, and the remote IRemoteAppServiceApi is
 * loaded through ServiceLoaderHelper on first use and reused after that. App info falls back to
 * the pull cache service; downloads and plugin info fall back to the remote API; getApps goes
 * straight to the remote API.
 */
package com.quaviro.app;

import com.quaviro.app.builtin.BuiltinAppServiceApi;
import com.quaviro.app.builtin.BuiltinPluginServiceApi;
import com.quaviro.app.remote.IRemoteAppServiceApi;
import com.quaviro.app.remote.PullAppCacheService;
import com.quaviro.db.PluginModel;
import com.quaviro.utils.ServiceLoaderHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppDataServiceApi implements IRemoteAppServiceApi {
    /**
     * Reset clears this, so the next getInstance builds a new object that repeats the remote API
     * lookup.
     */
    private static AppDataServiceApi instance;
    private IRemoteAppServiceApi remoteAppServiceApi;

    public static AppDataServiceApi getInstance() {
        if (instance == null) {
            instance = new AppDataServiceApi();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public IRemoteAppServiceApi getRemoteAppServiceApi() {
        if (this.remoteAppServiceApi == null) {
            this.remoteAppServiceApi = ServiceLoaderHelper.load(IRemoteAppServiceApi.class);
        }
        return this.remoteAppServiceApi;
    }

    /**
     * A non-null builtin result is returned as is; otherwise the pulled list is scanned for the
     * first model whose code equals str, with null when none matches. Pulling "abc" and getting
     * models coded "x" then "abc" returns the second.
     */
    public IAppModel getAppInfo(String str) throws Throwable {
        IAppModel appInfo = BuiltinAppServiceApi.getInstance().getAppInfo(str);
        if (appInfo == null) {
            List<IAppModel> apps = PullAppCacheService.getInstance().pull(str);
            Iterator it = apps.iterator();
            IAppModel app;
            do {
                // Clearing app on every pass makes an exhausted iterator return null instead of
                // the last model checked.
                app = null;
                if (!it.hasNext()) {
                    return app;
                }
                app = (IAppModel) it.next();
            } while (!str.equals(app.getCode()));
            return app;
        } else {
            return appInfo;
        }
    }

    @Override
    public Response downloadApp(IAppModel appModel, File file) throws Throwable {
        Map<String, String> headers = new HashMap<>();
        // The builtin lookup uses the code alone; a null result sends the request to the remote
        // API along with the target file.
        Response response = BuiltinAppServiceApi.getInstance().downloadApp(appModel.getCode());
        if (response == null) {
            response = getRemoteAppServiceApi().downloadApp(appModel, file);
        }
        return response;
    }

    @Override
    public List<IAppModel> getApps(List<String> list) throws Throwable {
        return getRemoteAppServiceApi().getApps(list);
    }

    @Override
    public PluginModel getPluginInfo(String str, String str2) throws Throwable {
        // Same order as downloads: builtin first, remote only when that gives null.
        PluginModel pluginInfo = BuiltinPluginServiceApi.getInstance().getPluginInfo(str, str2);
        if ( pluginInfo == null) {
            pluginInfo = getRemoteAppServiceApi().getPluginInfo(str, str2);
        }
        return pluginInfo;
    }

    @Override
    public ResponseBody downloadPlugin(PluginModel pluginModel) throws Throwable {
        ResponseBody downloadPlugin = BuiltinPluginServiceApi.getInstance().downloadPlugin(pluginModel);
        if (downloadPlugin == null) {
            downloadPlugin = getRemoteAppServiceApi().downloadPlugin(pluginModel);
        }
        return downloadPlugin;
    }
}
