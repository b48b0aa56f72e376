/*
 * Adapts the X5 SDK's WebChromeClient.FileChooserParams to the FileChooserParams type from the X5
 * export interfaces by forwarding every getter and createIntent to the wrapped object, which
 * getX5FileChooserParams exposes unchanged.
 */
package com.quaviro.cordova.core.webview.x5;

import android.content.Intent;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class X5FileChooserParamsWrapper extends IX5WebChromeClient.FileChooserParams {
    private WebChromeClient.FileChooserParams x5FileChooserParams;

    /**
     * Stores the SDK params without a null check, and every forwarding method dereferences them.
     */
    public X5FileChooserParamsWrapper(WebChromeClient.FileChooserParams x5FileChooserParams) {
        this.x5FileChooserParams = x5FileChooserParams;
    }

    public WebChromeClient.FileChooserParams getX5FileChooserParams() {
        return x5FileChooserParams;
    }

    public int getMode() {
        return x5FileChooserParams.getMode();
    }

    public String[] getAcceptTypes() {
        return x5FileChooserParams.getAcceptTypes();
    }

    public boolean isCaptureEnabled() {
        return x5FileChooserParams.isCaptureEnabled();
    }

    public CharSequence getTitle() {
        return x5FileChooserParams.getTitle();
    }

    public String getFilenameHint() {
        return x5FileChooserParams.getFilenameHint();
    }

    public Intent createIntent() {
        return x5FileChooserParams.createIntent();
    }
}
