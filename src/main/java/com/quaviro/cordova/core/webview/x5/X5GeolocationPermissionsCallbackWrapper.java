/*
 * Wraps a GeolocationPermissionsCallback, forwards each invoke to it unchanged and keeps the
 * original reachable through getX5Callback.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class X5GeolocationPermissionsCallbackWrapper implements GeolocationPermissionsCallback {
    /**
     * Package-private, so classes in this package can read or replace the wrapped callback
     * directly.
     */
    GeolocationPermissionsCallback x5Callback;

    public X5GeolocationPermissionsCallbackWrapper(GeolocationPermissionsCallback x5Callback) {
        this.x5Callback = x5Callback;
    }

    public GeolocationPermissionsCallback getX5Callback() {
        return x5Callback;
    }

    public void invoke(String origin, boolean allow, boolean retain) {
        x5Callback.invoke(origin, allow, retain);
    }
}
