/*
 * Extends the X5 web view base with JavaScript evaluation that reports through an X5 SDK
 * ValueCallback, plus a long-click listener setter.
 */
package com.quaviro.cordova.core.webview;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.sdk.ValueCallback;

public interface IWebView extends IX5WebViewBase {
    public void evaluateJavascript(String js, ValueCallback<String> callback);

    public void setOnLongClickListener(View.OnLongClickListener longClickListener);
}
