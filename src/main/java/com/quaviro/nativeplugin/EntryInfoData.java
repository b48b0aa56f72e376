/*
 * Writes an EntryInfo under a fixed key in an IDataProvider and reads it back from a channel's
 * provider.
 */
package com.quaviro.nativeplugin;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

/**
 * 把当前页面的 EntryInfo 存放在页面的 IDataProvider 中
 */
public class EntryInfoData {
    public static final String ENTRY_INFO_KEY = "__EntryInfo";

    public static EntryInfo get(INativePluginChannel nativePluginChannel) {
        // Casts whatever sits under the key, so nothing but put should write it.
        return (EntryInfo) nativePluginChannel.getDataProvider().get(ENTRY_INFO_KEY);
    }

    public static void put(IDataProvider dataProvider, EntryInfo entryInfo) {
        dataProvider.put(ENTRY_INFO_KEY, entryInfo);
    }
}
