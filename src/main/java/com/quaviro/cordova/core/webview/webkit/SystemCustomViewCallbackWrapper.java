/*
 * Lets code written against the X5 CustomViewCallback dismiss a custom view shown by the system
 * WebView by forwarding onCustomViewHidden to the wrapped platform callback.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.webkit.WebChromeClient;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class SystemCustomViewCallbackWrapper implements IX5WebChromeClient.CustomViewCallback {

    private WebChromeClient.CustomViewCallback sysCallback;

    public SystemCustomViewCallbackWrapper(WebChromeClient.CustomViewCallback sysCallback) {
        this.sysCallback = sysCallback;
    }

    /**
     * Returns the same platform callback given to the constructor.
     */
    public WebChromeClient.CustomViewCallback getSysCallback() {
        return sysCallback;
    }

    @Override
    public void onCustomViewHidden() {
        sysCallback.onCustomViewHidden();
    }
}
