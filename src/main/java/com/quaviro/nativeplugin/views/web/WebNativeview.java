/*
 * Shows a WebView as a native view whose page address and cookies arrive as properties. The url
 * and cookies fields are kept even before createView builds the WebView, so a src set early is
 * remembered and loaded once the view exists. Every load first writes the cookies for the current
 * url into the process-wide CookieManager. onDestory stops and destroys the WebView.
 */
package com.quaviro.nativeplugin.views.web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;

import java.util.Map;

/**
 * 网页控件：属性 src（地址）、cookies（"name=value; name2=value2"，写入该地址的 Cookie）
 */
public class WebNativeview extends NativeViewAbstract {
    protected WebView webView;
    protected String url;
    protected String cookies;

    public WebNativeview(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View createView() {
        webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        // A src set before the view existed was stored by loadUrl, which then returned early; it
        // is loaded here instead.
        if (url != null) {
            loadUrl(url, null);
        }
        return webView;
    }

    @NativeViewProp(name = "src")
    public void setSrc(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Stored before the null check so that a src arriving before createView is not lost.
        this.url = url;
        if (webView == null || TextUtils.isEmpty(url)) return;
        // Cookies are written before the request starts, so the first load already carries them.
        applyCookies();
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @NativeViewProp(name = "cookies")
    public void setCookies(String cookies) {
        this.cookies = cookies;
        applyCookies();
    }

    protected void applyCookies() {
        if (TextUtils.isEmpty(cookies) || TextUtils.isEmpty(url)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        // For "a=1; b=2" the parts are "a=1" and " b=2", set as "a=1" and "b=2"; blank parts, such
        // as one after a trailing ";", are skipped.
        for (String cookie : cookies.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }
        // Writes the cookies to persistent storage now.
        cookieManager.flush();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
