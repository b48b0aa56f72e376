/*
 * Wraps an android.webkit.JsPromptResult as the X5 JsPromptResult so prompt handlers can answer a
 * JavaScript prompt() raised by the system WebView.
 */
package com.quaviro.cordova.core.webview.webkit;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class SystemJsPromptResultWrapper implements JsPromptResult {

    private android.webkit.JsPromptResult sysJsPromptResult;

    public SystemJsPromptResultWrapper(android.webkit.JsPromptResult sysJsPromptResult) {
        this.sysJsPromptResult = sysJsPromptResult;
    }

    public android.webkit.JsPromptResult getSysJsPromptResult() {
        return sysJsPromptResult;
    }

    @Override
    public void confirm(String value) {
        // Confirms with the text the user entered, while the no-argument confirm below answers
        // without a value.
        sysJsPromptResult.confirm(value);
    }

    @Override
    public void cancel() {
        sysJsPromptResult.cancel();
    }

    @Override
    public void confirm() {
        sysJsPromptResult.confirm();
    }
}
