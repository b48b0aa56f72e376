/*
 * Shares cookies between OkHttp and WebView by storing everything in the WebView CookieManager.
 * init prepares the manager and must run before use, with UtilsSdk.application already set.
 * WebViewCookieJar writes response cookies into that manager and reads them back for each request.
 */
package com.quaviro.http;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quaviro.utils.UtilsSdk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 与WebView共用的cookie
 */
public class Cookies {
    private static Cookies instance = new Cookies();

    public static Cookies getInstance() {
        return instance;
    }

    public void init() {
        // The sync manager is created from the application before cookie acceptance is turned on.
        CookieSyncManager.createInstance(UtilsSdk.application);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * OkHttp 读写 WebView 的 cookie
     */
    public static class WebViewCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie cookie : cookies) {
                // Each cookie is stored under the full request URL, then flush persists the whole
                // batch once.
                cookieManager.setCookie(url.toString(), cookie.toString());
            }
            cookieManager.flush();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // The manager returns "name=value" pairs joined by semicolons, or nothing for an
            // unknown URL.
            String cookieString = CookieManager.getInstance().getCookie(url.toString());
            if (!TextUtils.isEmpty(cookieString)) {
                // For example, "sid=abc; lang=en" splits into two trimmed entries, each parsed
                // against the request URL. Entries Cookie.parse rejects are skipped, and an empty
                // or missing string gives an empty list.
                for (String header : cookieString.split(";")) {
                    Cookie cookie = Cookie.parse(url, header.trim());
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }
    }
}
