/*
 * Bridges the platform GeolocationPermissions.Callback to the X5 GeolocationPermissionsCallback so
 * a handler can answer a geolocation prompt raised by the system WebView.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class SystemGeolocationPermissionsCallbackWrapper implements GeolocationPermissionsCallback {

    /**
     * The other wrappers keep their field private, but this one is package-private, so classes in
     * this package can read or replace it directly.
     */
    GeolocationPermissions.Callback sysCallback;

    public SystemGeolocationPermissionsCallbackWrapper(GeolocationPermissions.Callback sysCallback) {
        this.sysCallback = sysCallback;
    }

    public GeolocationPermissions.Callback getSysCallback() {
        return sysCallback;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        sysCallback.invoke(origin, allow, retain);
    }
}
