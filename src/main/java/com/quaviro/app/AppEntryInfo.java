/*
 * An EntryInfo that also carries the IAppModel it was built from, so code holding only the entry
 * info or a plugin channel can get back to the app's model.
 */
package com.quaviro.app;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class AppEntryInfo extends EntryInfo {

    protected IAppModel appModel;

    public IAppModel getAppModel() {
        return appModel;
    }

    public void setAppModel(IAppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public EntryInfo inherit() {
        // The child keeps the engine, app id and model; entry point, bundle path and arguments are
        // not set here.
        AppEntryInfo entryInfo = new AppEntryInfo();
        entryInfo.setEngine(this.engine);
        entryInfo.setAppId(this.appId);
        entryInfo.setAppModel(this.appModel);
        return entryInfo;
    }

    public static IAppModel getAppModelFromChannel(INativePluginChannel channel) {
        IAppModel appModel = null;
        // Gives null when the channel's entry info is not an AppEntryInfo.
        EntryInfo entryInfo = EntryInfoData.get(channel);
        if (entryInfo instanceof AppEntryInfo) {
            appModel = ((AppEntryInfo) entryInfo).getAppModel();
        }
        return appModel;
    }
}
