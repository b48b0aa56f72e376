/*
 * Copies login cookies into the Android WebView cookie store. For each cookie, it first writes an
 * expired copy to drop the old value and syncs. It then writes the real cookie with its domain,
 * path and GMT expiry, plus a redirect cookie for that domain. A final sync follows the loop.
 */
package com.quaviro.appcontainer.cordova.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quaviro.utils.ArrayUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 登录cookies同步
 */
public class LoginCookieSync {

    /**
     * GMT时间格式
     */
    public static SimpleDateFormat COOKIE_EXPIRES_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    static {
        // Formats dates in GMT so the output matches the literal GMT suffix in the pattern.
        COOKIE_EXPIRES_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * 同步cookie到webview
     *
     * @param cookies
     */
    public static void syncWebviewCookies(List<LoginCookieModel> cookies) throws Throwable {
        if (ArrayUtil.isEmpty(cookies)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (LoginCookieModel model : cookies) {
            // 先强行移除cookie
            String cookieString = model.getName() + "=" + model.getValue();
            if (!TextUtils.isEmpty(model.getDomain())) {
                cookieString += "; domain=" + model.getDomain();
            }
            if (!TextUtils.isEmpty(model.getPath())) {
                cookieString += "; path=" + model.getPath();
            }
            // An expiry date in the past makes the WebView discard any stored cookie with the same
            // name, domain and path.
            cookieString += "; expires=Sat, 28 Jul 2000 20:33:16 GMT";
            cookieManager.setCookie(model.getDomain(), cookieString);

            // Syncs the removal before the cookie is written again.
            CookieSyncManager.getInstance().sync();

            // 再重新设置cookie
            cookieString = model.getName() + "=" + model.getValue();
            if (!TextUtils.isEmpty(model.getDomain())) {
                cookieString += "; domain=" + model.getDomain();
            }
            if (!TextUtils.isEmpty(model.getPath())) {
                cookieString += "; path=" + model.getPath();
            }
            // Without an expires attribute the cookie is kept only for the session.
            if (model.getExpires() != null) {
                cookieString += "; expires=" + COOKIE_EXPIRES_FORMAT.format(model.getExpires());
            }
            cookieManager.setCookie(model.getDomain(), cookieString);

            // 当cookie过期时返回的页面
            cookieString = "redirect_to_on_authorize_fail=" + URLEncoder.encode("link://refreshLoginCookies") + "; domain=" + model.getDomain();
            // Keyed by the model's domain only, so cookies sharing a domain rewrite the same
            // redirect cookie.
            cookieManager.setCookie(model.getDomain(), cookieString);
        }
        // Syncs the final cookies from every pass of the loop.
        CookieSyncManager.getInstance().sync();
    }
}
