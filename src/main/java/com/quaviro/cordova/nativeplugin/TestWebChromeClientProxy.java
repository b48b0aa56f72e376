/*
 * Adjusts WebChromeClientProxy file-chooser handling: the legacy openFileChooser path is passed to
 * the base class unchanged, while onShowFileChooser is overridden.
 */
package com.quaviro.cordova.nativeplugin;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class TestWebChromeClientProxy extends WebChromeClientProxy {
    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture, boolean mode) {
        super.openFileChooser(filePathCallback, acceptType, capture, mode);
    }

    @Override
    public boolean onShowFileChooser(IX5WebViewBase view, ValueCallback<Uri[]> uploadFile, IX5WebChromeClient.FileChooserParams fileChooserParams) {
        // Reports the request as handled without delegating to the base class or using uploadFile.
        return true;
    }
}
