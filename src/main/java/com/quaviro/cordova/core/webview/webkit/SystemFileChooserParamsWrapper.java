/*
 * Presents the system WebChromeClient.FileChooserParams as the X5 FileChooserParams type by
 * extending that abstract class, and every getter and createIntent delegates to the wrapped
 * platform object.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.content.Intent;
import android.webkit.WebChromeClient;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class SystemFileChooserParamsWrapper extends IX5WebChromeClient.FileChooserParams {

    private WebChromeClient.FileChooserParams sysFileChooserParams;

    public SystemFileChooserParamsWrapper(WebChromeClient.FileChooserParams sysFileChooserParams) {
        this.sysFileChooserParams = sysFileChooserParams;
    }

    public WebChromeClient.FileChooserParams getSysFileChooserParams() {
        return sysFileChooserParams;
    }

    @Override
    public int getMode() {
        // The platform mode integer is returned as is, with no translation between platform and X5
        // mode values.
        return sysFileChooserParams.getMode();
    }

    @Override
    public String[] getAcceptTypes() {
        // The array comes straight from the platform object, and this wrapper makes no copy of it.
        return sysFileChooserParams.getAcceptTypes();
    }

    @Override
    public boolean isCaptureEnabled() {
        return sysFileChooserParams.isCaptureEnabled();
    }

    @Override
    public CharSequence getTitle() {
        return sysFileChooserParams.getTitle();
    }

    @Override
    public String getFilenameHint() {
        return sysFileChooserParams.getFilenameHint();
    }

    @Override
    public Intent createIntent() {
        // The Intent is built entirely by the platform params, and this wrapper adds nothing to
        // it.
        return sysFileChooserParams.createIntent();
    }
}
