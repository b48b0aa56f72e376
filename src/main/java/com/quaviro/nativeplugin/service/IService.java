/*
 * Contract for an engine's background service: call init with context and entry, then start or
 * stop.
 */
package com.quaviro.nativeplugin.service;

import android.content.Context;

import com.quaviro.nativeplugin.EntryInfo;

public interface IService {
    void init(Context applicationContext,EntryInfo entryInfo);

    void startService();

    void stopService();
}
