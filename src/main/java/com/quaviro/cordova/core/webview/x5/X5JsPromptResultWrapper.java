/*
 * Wraps an X5 JsPromptResult behind the same interface and relays each answer to it, while
 * getX5JsPromptResult returns the original.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class X5JsPromptResultWrapper implements JsPromptResult {
    private com.tencent.smtt.export.external.interfaces.JsPromptResult x5JsPromptResult;

    public X5JsPromptResultWrapper(com.tencent.smtt.export.external.interfaces.JsPromptResult x5JsPromptResult) {
        this.x5JsPromptResult = x5JsPromptResult;
    }

    public com.tencent.smtt.export.external.interfaces.JsPromptResult getX5JsPromptResult() {
        return x5JsPromptResult;
    }

    /**
     * Confirms with the given value; the no-argument confirm below confirms without one.
     */
    public void confirm(String value) {
        x5JsPromptResult.confirm(value);
    }

    public void cancel() {
        x5JsPromptResult.cancel();
    }

    public void confirm() {
        x5JsPromptResult.confirm();
    }
}
