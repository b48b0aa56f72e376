/*
 * Creates page fragments and host views for an entry by looking up the engine implementation named
 * in the EntryInfo and handing creation to it; one lazily built instance is shared through
 * getInstance.
 */
package com.quaviro.nativeplugin.mainentry;

import com.quaviro.AppContainer;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;

/**
 * 按 EntryInfo 的引擎创建页面 Fragment 或宿主视图
 */
public class EngineFragmentFactory {
    private static EngineFragmentFactory instance;

    public static synchronized EngineFragmentFactory getInstance() {
        if (instance == null) {
            instance = new EngineFragmentFactory();
        }
        return instance;
    }

    public IHostFragment create(EntryInfo entryInfo) {
        return getEngine(entryInfo).createEngineFragment(entryInfo);
    }

    public IHostView createHostView(EntryInfo entryInfo) {
        return getEngine(entryInfo).createHostView(entryInfo);
    }

    /**
     * The engine is looked up again on every call, so nothing is cached here; it is protected so a
     * subclass can choose the engine another way.
     */
    protected IEngine getEngine(EntryInfo entryInfo) {
        return AppContainer.getInstance().getEngineImpl(entryInfo.getEngine());
    }
}
