/*
 * Runs a JavaScript string in the web view, using a javascript: URL before KitKat and
 * evaluateJavascript from KitKat on, discarding any result.
 */
package com.quaviro.view.webview;

import android.os.Build;

import com.quaviro.cordova.core.webview.IWebView;

public class WebviewUtil {

    public static void evaluateJavascript(IWebView webView, String js) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + js, null);
        } else {
            webView.evaluateJavascript(js, null);
        }
    }
}
