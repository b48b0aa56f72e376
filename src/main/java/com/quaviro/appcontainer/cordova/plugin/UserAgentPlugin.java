/*
 * Appends a user agent suffix from the ILinkApi service to the WebView's user agent, once per
 * plugin instance, on the first page load.
 */
package com.quaviro.appcontainer.cordova.plugin;

import android.text.TextUtils;

import bingo.link.api.ILinkApi;

import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.ServiceLoaderHelper;

/**
 * 设置user agent插件
 */
public class UserAgentPlugin extends IWebViewPlugin {

    /**
     * 追加的user agent
     */
    protected String appendUserAgent;
    /**
     * 是否触发修改
     */
    protected boolean trigger;

    @Override
    public void onLoadUrlBefore(String url) throws Throwable {
        super.onLoadUrlBefore(url);
        if (!trigger) {
            // The flag is set before the lookup, so the service is asked only once, even when it
            // returns an empty suffix or throws.
            trigger = true;
            appendUserAgent = ServiceLoaderHelper.load(ILinkApi.class).getUserAgent();
            if (!TextUtils.isEmpty(appendUserAgent)) {
                MainThreadUtil.runOnMainThread(() -> {
                    IWebView webView = cordovaHostViewEx.getWebView();
                    if (webView == null) {
                        return;
                    }
                    String originalUserAgent = webView.getSettings().getUserAgent();
                    // The suffix is joined with no separator, so any space must come from the
                    // service value.
                    webView.getSettings().setUserAgent(originalUserAgent + appendUserAgent);
                });
            }
        }
    }

    @Override
    public void onCreate() {

    }
}
