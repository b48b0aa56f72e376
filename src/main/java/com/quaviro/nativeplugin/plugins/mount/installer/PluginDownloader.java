/*
 * Supplies DownloaderAbstract with the byte stream for one plugin. The body comes from
 * AppDataServiceApi.downloadPlugin rather than a direct HTTP call. It is wrapped in a hand-built
 * OkHttp Response, so the base class can handle it like any HTTP download. Progress text is
 * delegated to the PluginModel.
 */
package com.quaviro.nativeplugin.plugins.mount.installer;

import com.quaviro.app.AppDataServiceApi;
import com.quaviro.db.PluginModel;
import com.quaviro.install.DownloaderAbstract;

import java.io.File;
import java.net.HttpURLConnection;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PluginDownloader extends DownloaderAbstract {

    protected PluginModel pluginModel;

    public PluginDownloader(PluginModel pluginModel){
        this.pluginModel = pluginModel;
    }

    @Override
    protected Response requestStream(File desFile) throws Throwable{
        ResponseBody responseBody = AppDataServiceApi.getInstance().downloadPlugin(this.pluginModel);
        return new Response.Builder().code(HttpURLConnection.HTTP_OK).body(responseBody)
                .request(new Request.Builder().url("http://localhost/plugins/" + pluginModel.getCode()).build()).protocol(Protocol.HTTP_1_1).message("OK").build();
    }

    @Override
    protected String onDownloadDescription(int percent) {
       // The percent value is passed unchanged to the model, which owns the wording.
       return pluginModel.downloadDescription(percent);
    }
}
