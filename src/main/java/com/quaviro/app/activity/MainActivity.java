/*
 * Launch activity that runs and drops the queued start listeners, sets up shortcuts and handles
 * the launch intent, then opens a Cordova entry at index.html through the main entry intent
 * creator and finishes itself.
 */
package com.quaviro.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.view.ShortcutControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 启动页：执行启动监听，打开默认应用(assets/app_default_main)
 */
public class MainActivity extends Activity {
    /**
     * Copy-on-write, so the loop in onCreate walks a snapshot: removing entries during the walk
     * does not throw, and a removed listener does not run in a later onCreate.
     */
    protected static List<Runnable> onStartListeners = new CopyOnWriteArrayList<>();

    public static void addOnStartListener(Runnable listener) {
        onStartListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (Runnable listener : onStartListeners) {
            onStartListeners.remove(listener);
            listener.run();
        }
        ShortcutControl.setupShortcuts(this);
        ShortcutControl.handlerIntentMsg(getIntent());

        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.cordova);
        entryInfo.setEntryPoint("index.html");
        try {
            // A failure creating or starting the intent is only printed; finish still runs, so the
            // launch page closes either way.
            startActivity(StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().invoke(this, entryInfo));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        finish();
    }
}
