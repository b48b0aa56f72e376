/*
 * Wraps an android.webkit.JsResult as the X5 JsResult so alert, confirm and beforeunload handlers
 * can settle the system dialog through confirm or cancel.
 */
package com.quaviro.cordova.core.webview.webkit;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class SystemJsResultWrapper implements JsResult{

    private android.webkit.JsResult sysJsResult;

    public SystemJsResultWrapper(android.webkit.JsResult sysJsResult) {
        this.sysJsResult = sysJsResult;
    }

    public android.webkit.JsResult getSysJsResult() {
        return sysJsResult;
    }

    @Override
    public void cancel() {
        sysJsResult.cancel();
    }

    @Override
    public void confirm() {
        sysJsResult.confirm();
    }
}
