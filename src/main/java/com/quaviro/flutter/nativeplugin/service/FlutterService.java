/*
 * Implements IService by keeping the Context and EntryInfo handed to init in protected fields;
 * startService and stopService have empty bodies.
 */
package com.quaviro.flutter.nativeplugin.service;

import android.content.Context;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.service.IService;

public class FlutterService implements IService {
    protected Context context;
    protected EntryInfo entryInfo;
    @Override
    public void init(Context context, EntryInfo entryInfo) {
        this.context = context;
        this.entryInfo = entryInfo;
    }

    @Override
    public void startService() {

    }

    @Override
    public void stopService() {

    }
}
