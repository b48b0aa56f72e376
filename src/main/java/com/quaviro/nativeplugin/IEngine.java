/*
 * Contract for a page engine: it names its EntryInfo.Engine type, initializes with the
 * Application, builds fragments, host views and a service for pages, and offers a debug mode
 * entry.
 */
package com.quaviro.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * 页面引擎（Cordova / Weex / Flutter），由 ServiceLoader 加载
 */
public interface IEngine {
    EntryInfo.Engine getEngineType();

    void initialize(Application application);

    IHostFragment createEngineFragment(EntryInfo entryInfo);

    IHostView createHostView(EntryInfo entryInfo);

    IService createEngineService();

    void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager);
}
