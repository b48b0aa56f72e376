package com.quaviro.appcontainer.cordova.plugin;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.auth.LinkAuth;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.MainThreadUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据情况指定请求的accesstoken
 */
public class AuthHeaderPlugin extends IWebViewPlugin {

    /**
     * 指定页面的自定义header信息
     */
    protected Map<String, String> defaultHeaders;
    /**
     * 是否指定header
     */
    protected boolean isUseDefaultHeaders;
    /**
     * 上次刷新token的时间
     */
    protected long lastRefreshTokenTime;

    @Override
    public void onCreate() {
        isUseDefaultHeaders = true;
        cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                // 刷新AccessToken
                if (url.startsWith("link://refreshAccessToken")) {
                    handleRefreshAccessToken(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(IX5WebViewBase view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 处理刷新token
     *
     * @param url
     */
    protected void handleRefreshAccessToken(String url) {
        // lastRefreshTokenTime is set only after a successful refresh, so a failed refresh does
        // not start the wait. After a success at time 0, a request at 30 s is refused and one at
        // 61 s goes ahead. The field starts at 0, so the first request always passes.
        if (System.currentTimeMillis() - lastRefreshTokenTime < 60000) {
            webView.loadData("不允许频繁刷新tokne", "text/html; charset=UTF-8", null);
            return;
        }
        Uri uri = Uri.parse(url);
        final String returnUrl = uri.getQueryParameter("returnUrl");
        if (TextUtils.isEmpty(returnUrl)) {
            LogPrint.debug("缺失returnUrl参数");
            MainThreadUtil.runOnMainThread(() -> {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // The token call runs on an io thread. The Observer runs on the main thread, where it
        // either shows an error page or loads returnUrl in the host view.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                try {
                    LinkAuth.refreshToken();
                    // The marker header put in by ensureInitDefaultHeaders is dropped after the
                    // first successful refresh, so later loads send only Authorization.
                    defaultHeaders.remove("handle-refresh-token");
                    setAccessTokenToHeader();
                    lastRefreshTokenTime = System.currentTimeMillis();
                    emitter.onComplete();
                } catch (Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Void result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        webView.loadData("刷新token失败", "text/html; charset=UTF-8", null);
                    }

                    @Override
                    public void onComplete() {
                        cordovaHostViewEx.loadUrl(returnUrl);
                    }
                });
    }

    @Override
    public void onLoadUrlBefore(String url) throws Throwable {
        super.onLoadUrlBefore(url);
        ensureInitDefaultHeaders();
    }

    /**
     * 确保初始化defaultHeaders
     */
    protected void ensureInitDefaultHeaders() throws Throwable {
        if (defaultHeaders != null) {
            return;
        }
        // The map is built once per plugin instance and later calls return early, so the marker
        // header is not put back after a refresh has removed it.
        defaultHeaders = new HashMap<>();
        defaultHeaders.put("handle-refresh-token", "true");
        setAccessTokenToHeader();
    }

    /**
     * 设置accesstoken到默认header中
     */
    public void setAccessTokenToHeader() throws Throwable {
        String accessToken = LinkAuth.getAccessToken();
        // An empty token leaves any earlier Authorization value in the map rather than clearing
        // it.
        if (!TextUtils.isEmpty(accessToken)) {
            defaultHeaders.put("Authorization", "Bearer " + accessToken);
        }
    }

    @Override
    public void setLoadUrlHeaders(String url, Map<String, String> headers) {
        // A local copy, so a per-URL override never changes the field for later loads.
        boolean isUseDefaultHeaders = this.isUseDefaultHeaders;
        if (url.contains("AWSAccessKeyId")) {
            isUseDefaultHeaders = false;
        } else if (url.contains("X-Amz-Algorithm")) {// aws签名
            isUseDefaultHeaders = false;
        } else if (url.contains("X-Amz-Credential")) {// aws签名
            isUseDefaultHeaders = false;
        }
        // This check runs after the signed-URL tests, so it wins over them: a URL containing
        // X-Amz-Credential and isUseDefaultHeaders=1 still gets the headers.
        if (url.contains("isUseDefaultHeaders=0")) {
            isUseDefaultHeaders = false;
        } else if (url.contains("isUseDefaultHeaders=1")) {
            isUseDefaultHeaders = true;
        }
        if (isUseDefaultHeaders) {
            headers.putAll(defaultHeaders);
        }
        super.setLoadUrlHeaders(url, headers);
    }
}
