/*
 * Wraps an X5 JsResult behind the same interface, relaying cancel and confirm to it and exposing
 * the original through getX5JsResult.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class X5JsResultWrapper implements JsResult {
    private com.tencent.smtt.export.external.interfaces.JsResult x5JsResult;

    public X5JsResultWrapper(com.tencent.smtt.export.external.interfaces.JsResult x5JsResult) {
        this.x5JsResult = x5JsResult;
    }

    public com.tencent.smtt.export.external.interfaces.JsResult getX5JsResult() {
        return x5JsResult;
    }

    public void cancel() {
        x5JsResult.cancel();
    }

    public void confirm() {
        x5JsResult.confirm();
    }
}
