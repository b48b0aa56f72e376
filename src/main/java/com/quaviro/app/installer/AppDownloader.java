/*
 * Fetches one app's package through the app data service and words the progress text, using a
 * separate built-in-app initialising message when the model is a BuiltinAppModel.
 */
package com.quaviro.app.installer;

import com.quaviro.app.AppDataServiceApi;
import com.quaviro.app.IAppModel;
import com.quaviro.app.builtin.BuiltinAppModel;
import com.quaviro.install.DownloaderAbstract;

import java.io.File;

import okhttp3.Response;

public class AppDownloader extends DownloaderAbstract {
    protected IAppModel appModel;

    public AppDownloader(IAppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    protected Response requestStream(File outputFile) throws Throwable {
        // The target file chosen by the base class is passed to the service along with the model.
        return AppDataServiceApi.getInstance().downloadApp(appModel, outputFile);
    }

    @Override
    protected String onDownloadDescription(int progress) {
        if (appModel instanceof BuiltinAppModel) {
            return String.format("正在初始化内置应用:%s%%", progress);
        }
        return String.format("正在下载应用:%s%%", progress);
    }
}
