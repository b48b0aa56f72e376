package com.quaviro.appcontainer.cordova.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.appcontainer.cordova.cookie.LoginCookieSync;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.nativeplugin.plugins.AuthPluginExtra;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginCookiePlugin extends IWebViewPlugin {

    /**
     * 上次刷新login cookies时间
     */
    protected long lastRefreshLoginCookiesTime;

    @Override
    public void onCreate() {
        cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                // 刷新login cookies
                if (url.startsWith("link://refreshLoginCookies")) {
                    handleRefreshLoginCookies(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    @Override
    public void onLoadUrlBefore(String url) throws Throwable {
        super.onLoadUrlBefore(url);

        // 每次加载url的时候都同步cookies
        LoginCookieSync.syncWebviewCookies(AuthPluginExtra.getLoginCookies());
    }

    /**
     * 处理刷新cookies
     *
     * @param url
     */
    protected void handleRefreshLoginCookies(String url) {
        // The window counts only from a successful refresh, because the time is set after syncing;
        // a failed refresh can be retried at once. With the field at 0, the first request always
        // passes.
        if (System.currentTimeMillis() - lastRefreshLoginCookiesTime < 60000) {
            webView.loadData("不允许频繁刷新login cookies", "text/html; charset=UTF-8", null);
            return;
        }
        Uri uri = Uri.parse(url);
        // The key here is return_url, not the returnUrl used by the token and cgi plugins.
        final String returnUrl = uri.getQueryParameter("return_url");
        if (TextUtils.isEmpty(returnUrl)) {
            MainThreadUtil.runOnMainThread(() -> {
                Toast.makeText(context, "缺失return_url参数", Toast.LENGTH_LONG).show();
            });
            return;
        }
        // The refresh and cookie sync run on an io thread; the Observer below runs on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    LoginCookieSync.syncWebviewCookies(AuthPluginExtra.refreshLoginCookies());
                    lastRefreshLoginCookiesTime = System.currentTimeMillis();
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object result) {

                    }

                    // A failed refresh still returns to return_url. The token refresh, by
                    // contrast, shows an error page instead.
                    @Override
                    public void onError(Throwable e) {
                        cordovaHostViewEx.loadUrl(returnUrl);
                    }

                    @Override
                    public void onComplete() {
                        cordovaHostViewEx.loadUrl(returnUrl);
                    }
                });
    }
}
