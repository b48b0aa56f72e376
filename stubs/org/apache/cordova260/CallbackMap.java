// Replacement for Cordova 2.6 (org.apache.cordova260): hands out request codes for plugin callbacks (e.g. permission requests).
package org.apache.cordova260;

import android.util.Pair;
import android.util.SparseArray;

import org.apache.cordova260.api.CordovaPlugin;

public class CallbackMap {

    private int currentCallbackId = 0;
    private final SparseArray<Pair<CordovaPlugin, Integer>> callbacks = new SparseArray<>();

    /** Stores the plugin with its own request code; returns the code to pass to Android. */
    public synchronized int registerCallback(CordovaPlugin receiver, int requestCode) {
        int mappedId = currentCallbackId++;
        callbacks.put(mappedId, new Pair<>(receiver, requestCode));
        return mappedId;
    }
}
