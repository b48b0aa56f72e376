/*
 * Exposes a web content permission request from the system WebView through the X5
 * PermissionRequest interface, and every read and the grant or deny decision go to the wrapped
 * platform request.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class SystemPermissionRequestWrapper implements PermissionRequest {

    private android.webkit.PermissionRequest sysPermissionRequest;

    public SystemPermissionRequestWrapper(android.webkit.PermissionRequest sysPermissionRequest) {
        this.sysPermissionRequest = sysPermissionRequest;
    }

    public android.webkit.PermissionRequest getSysPermissionRequest() {
        return sysPermissionRequest;
    }

    @Override
    public Uri getOrigin() {
        return sysPermissionRequest.getOrigin();
    }

    @Override
    public String[] getResources() {
        return sysPermissionRequest.getResources();
    }

    @Override
    public void grant(String[] resources) {
        // The chosen resource strings reach the platform request unchanged, and this wrapper does
        // not filter them against getResources().
        sysPermissionRequest.grant(resources);
    }

    @Override
    public void deny() {
        sysPermissionRequest.deny();
    }
}
