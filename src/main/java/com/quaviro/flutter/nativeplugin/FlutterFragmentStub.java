package com.quaviro.flutter.nativeplugin;

import androidx.lifecycle.Lifecycle;

import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.host.IHostView;

import java.util.HashMap;

/**
 * Flutter 页面在原生侧的代表：页面数据、EntryInfo、生命周期和宿主视图
 */
public abstract class FlutterFragmentStub implements IDataProvider, IEntryInfoProvider {
    protected EntryInfo entryInfo;
    /**
     * Per-page store behind get and put; a missing key yields null.
     */
    protected HashMap<String, Object> dataProvider = new HashMap<>();

    public abstract FlutterNativePluginChannel getNativePluginChannel();

    public abstract Lifecycle getLifecycle();

    public abstract IHostView getHostView();

    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        // Also registers the entry in EntryInfoData keyed by this stub, so code that only holds
        // the stub can find its entry there.
        this.entryInfo = entryInfo;
        EntryInfoData.put(this, entryInfo);
    }

    @Override
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    @Override
    public Object get(String key) {
        return dataProvider.get(key);
    }

    @Override
    public void put(String key, Object value) {
        dataProvider.put(key, value);
    }
}
