/*
 * Relays the X5 WebView's browser-chrome callbacks to the owning X5WebViewEngine and its Cordova
 * objects. A JavaScript prompt is first offered to the engine's bridge, which answers Cordova's
 * prompt-based calls. Custom views go to the Cordova web view, and geolocation requests are
 * granted. File choosers run as an activity whose result goes back to the page's callback. The
 * engine's fields are read each time a callback fires, so the engine's init must have filled them
 * by then.
 */
package org.apache.cordova.engine.x5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaPlugin;

/**
 * X5 的 chrome 事件转给 cordova：prompt 桥、全屏视频、定位授权和文件选择
 */
public class X5WebChromeClient extends WebChromeClient {
    /**
     * Request code the file-chooser activity is started with; the anonymous plugin's result
     * handler does not check it.
     */
    private static final int FILECHOOSER_RESULTCODE = 5173;

    protected final X5WebViewEngine parentEngine;

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
        // cordova.js 通过 prompt 建立桥和执行插件
        String handledRet = parentEngine.bridge.promptOnJsPrompt(origin, message, defaultValue);
        // A non-null answer means the bridge handled the prompt: confirming it hands that string
        // back to the page as prompt()'s value, and returning true suppresses the default prompt
        // dialog.
        if (handledRet != null) {
            result.confirm(handledRet);
            return true;
        }
        return super.onJsPrompt(view, origin, message, defaultValue, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Every origin is granted location access without asking the user; the final false means
        // the grant is not retained for later requests.
        callback.invoke(origin, true, false);
    }

    @Override
    public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
        parentEngine.getCordovaWebView().showCustomView(view, callback::onCustomViewHidden);
    }

    @Override
    public void onHideCustomView() {
        parentEngine.getCordovaWebView().hideCustomView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
        Intent intent = fileChooserParams.createIntent();
        try {
            parentEngine.cordova.startActivityForResult(new CordovaPlugin() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    filePathsCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
                }
            }, intent, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            // When no activity can pick files, the callback still receives null so the page's file
            // input gets an answer.
            filePathsCallback.onReceiveValue(null);
        }
        // True tells X5 that this client has taken over the callback, including the null case
        // above.
        return true;
    }
}
