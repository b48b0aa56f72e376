/*
 * An X5 WebView that serves as the Cordova engine's view. The engine calls init to link itself and
 * to install the default view and chrome clients. Key events are offered to the engine's client
 * before the WebView handles them. The overridden client setters record what was installed, so
 * init does not replace a client set earlier.
 */
package org.apache.cordova.engine.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

/**
 * 腾讯 X5 内核的 WebView，作为 X5WebViewEngine 的视图
 */
public class X5WebView extends WebView implements CordovaWebViewEngine.EngineView {
    protected WebViewClient viewClient;
    protected WebChromeClient chromeClient;
    protected X5WebViewEngine parentEngine;
    protected CordovaInterface cordova;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(X5WebViewEngine parentEngine, CordovaInterface cordova) {
        this.parentEngine = parentEngine;
        this.cordova = cordova;
        if (viewClient == null) {
            setWebViewClient(new X5WebViewClient(parentEngine));
        }
        if (chromeClient == null) {
            setWebChromeClient(new X5WebChromeClient(parentEngine));
        }
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        // Null until init links an engine.
        return parentEngine != null ? parentEngine.getCordovaWebView() : null;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null result means the engine client leaves the key alone and the WebView handles it. A
        // Boolean is the final answer and skips the WebView's own handling. Before an engine is
        // linked, every key goes straight to the WebView.
        Boolean ret = parentEngine == null ? null : parentEngine.client.onDispatchKeyEvent(event);
        if (ret != null) {
            return ret;
        }
        return super.dispatchKeyEvent(event);
    }
}
