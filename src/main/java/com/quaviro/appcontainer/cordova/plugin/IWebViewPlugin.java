/*
 * Base for plugins attached to one web container. init supplies the context, WebView and host view
 * that subclasses use, so it must run before onCreate. The host calls the empty hooks around page
 * loads for subclasses to override.
 */
package com.quaviro.appcontainer.cordova.plugin;

import android.content.Context;

import com.quaviro.appcontainer.cordova.CordovaHostViewEx;
import com.quaviro.cordova.core.webview.IWebView;

import java.util.Map;

/**
 * 每一个plugin实例只能绑定在一个webcontainer里
 */
public abstract class IWebViewPlugin {

    /**
     * 上下文
     */
    protected Context context;
    /**
     * webview
     */
    protected IWebView webView;
    /**
     * hostview
     */
    protected CordovaHostViewEx cordovaHostViewEx;

    public void init(Context context, IWebView webView, CordovaHostViewEx cordovaHostViewEx) {
        this.context = context;
        this.webView = webView;
        this.cordovaHostViewEx = cordovaHostViewEx;
    }

    /**
     * 页面创建之后
     */
    public abstract void onCreate();

    /**
     * 页面销毁执行
     */
    public void onDestroy() {

    }

    /**
     * 每次loadurl前执行
     */
    public void onLoadUrlBefore(String url) throws Throwable {
    }

    /**
     * 设置loadurl headers
     */
    public void setLoadUrlHeaders(String url, Map<String, String> headers) {
    }
}
