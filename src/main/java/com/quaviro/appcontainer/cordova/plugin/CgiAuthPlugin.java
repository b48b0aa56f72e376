package com.quaviro.appcontainer.cordova.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import okhttp3.HttpUrl;

/**
 * 登录cgi这个接口之前，先在flutter这边获取到login ticket，然后再打开cgi登录的页面
 * 1. 允许网页链接通过link://去调用cgi接口
 * 2.通过flutter下发的login ticket拼接到传过来的returnUrl上，然后跳转到对应的页面
 */
public class CgiAuthPlugin extends IWebViewPlugin {

    @Override
    public void onCreate() {
        cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                if (url.startsWith("link://cgi-bin/authorize")) {
                    handleCgi(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * 处理cgi登录
     *
     * @param url
     */
    protected void handleCgi(String url) {
        Uri uri = Uri.parse(url);
        final String returnUrl = uri.getQueryParameter("returnUrl");
        if (TextUtils.isEmpty(returnUrl)) {
            MainThreadUtil.runOnMainThread(() -> {
                Toast.makeText(context, "缺失returnUrl参数", Toast.LENGTH_LONG).show();
            });
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    String loginTicket = (String) FlutterChannelUtil.invokeFlutterMethod("auth", "getLoginTicket", null);
                    // HttpUrl.parse returns null for a returnUrl that is not a well-formed http or
                    // https URL. The resulting exception, like a failed Flutter call or a
                    // non-String result, lands in the catch and shows the retry toast.
                    HttpUrl httpUrl = HttpUrl.parse(returnUrl).newBuilder().addQueryParameter("login_ticket", loginTicket).build();
                    String realUrl = httpUrl.toString();
                    cordovaHostViewEx.loadUrlOnWebView(realUrl);
                } catch (Exception e) {
                    MainThreadUtil.runOnMainThread(() -> {
                        Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_LONG).show();
                    });
                    e.printStackTrace();
                }
            }
        }.start();
        // This runs on the calling thread right after the thread starts, replacing the current
        // page with a waiting message until the built URL loads.
        webView.loadData("正在登录中...", "text/html; charset=UTF-8", null);
    }
}
