/*
 * Bridges X5 web chrome callbacks in two directions around a shared WebChromeClientProxy. The
 * client returned by createX5WebChromeClientWrapper receives events from the X5 engine, wraps each
 * WebView and most result or callback objects in adapter types, and hands them to the proxy. The
 * coreClient built alongside it goes the other way: it accepts IWebChromeClient calls, unwraps the
 * view, adapts callbacks back into X5 SDK types and forwards them to a separate, plain
 * X5WebChromeClient. createX5WebChromeClientWrapper has to run before getCoreClient is useful,
 * because it calls createCoreClient, which is what assigns coreClient.
 */
package com.quaviro.cordova.core.webview.x5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.quaviro.cordova.core.webview.webkit.SystemCustomViewCallbackWrapper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.engine.x5.X5WebChromeClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public class X5WebChromeClientWrapper {
    /**
     * Target of every override in the client built by createX5WebChromeClientWrapper; assigned
     * once in the constructor and never replaced here.
     */
    protected WebChromeClientProxy proxy;
    /**
     * Null until createCoreClient runs; each run replaces it with a new instance backed by its own
     * new X5WebChromeClient, so earlier references keep pointing at the old one.
     */
    protected IWebChromeClient coreClient;
    /**
     * Engine given to every X5WebViewWrapper the returned client builds, even when
     * createX5WebChromeClientWrapper is called with a different engine argument.
     */
    protected X5WebViewEngine parentEngine;

    public X5WebChromeClientWrapper(X5WebViewEngine parentEngine, WebChromeClientProxy proxy) {
        this.parentEngine = parentEngine;
        this.proxy = proxy;
    }

    /**
     * The X5WebChromeClient created here is a plain instance, not the subclass below whose
     * overrides route to proxy, so calls entering through coreClient reach X5WebChromeClient's own
     * handling instead of going back through those overrides.
     */
    protected void createCoreClient(final X5WebViewEngine parentEngine) {
        final X5WebChromeClient x5WebChromeClient = new X5WebChromeClient(parentEngine);
        coreClient = new IWebChromeClient() {
            // Unwraps the IX5WebViewBase that callers pass in; any implementation other than
            // X5WebViewWrapper fails this cast with a ClassCastException before the call is
            // forwarded.
            protected WebView asWebView(IX5WebViewBase webView) {
                return ((X5WebViewWrapper) webView).getWebView();
            }

            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                x5WebChromeClient.onPermissionRequest(permissionRequest);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
                x5WebChromeClient.onPermissionRequestCanceled(permissionRequest);
            }

            @Override
            public View getVideoLoadingProgressView() {
                return x5WebChromeClient.getVideoLoadingProgressView();
            }

            @Override
            public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, final QuotaUpdater quotaUpdater) {
                // The X5 export QuotaUpdater is wrapped in the SDK's WebStorage.QuotaUpdater type
                // the forwarded method expects. Inside, the parameter l shadows the outer l, so
                // updateQuota passes on the quota the callee chose, not the original first quota
                // argument.
                x5WebChromeClient.onExceededDatabaseQuota(s, s1, l, l1, l2, new WebStorage.QuotaUpdater() {
                    @Override
                    public void updateQuota(long l) {
                        quotaUpdater.updateQuota(l);
                    }
                });
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return x5WebChromeClient.getDefaultVideoPoster();
            }

            @Override
            public void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
                // The string overload has no ConsoleMessage of its own, so one is built from the
                // three loose values; the level is fixed at DEBUG because this form carries no
                // level information.
                ConsoleMessage consoleMessage = new ConsoleMessage() {
                    @Override
                    public MessageLevel messageLevel() {
                        return MessageLevel.DEBUG;
                    }

                    @Override
                    public String message() {
                        return message;
                    }

                    @Override
                    public String sourceId() {
                        return sourceID;
                    }

                    @Override
                    public int lineNumber() {
                        return lineNumber;
                    }
                };
                // The handled flag that the object overload returns is dropped, since this
                // overload returns void.
                x5WebChromeClient.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return x5WebChromeClient.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(IX5WebViewBase webView, boolean b, boolean b1, Message message) {
                // The view is unwrapped to the SDK WebView while the flags and Message go through
                // unchanged; the same unwrap-and-forward pattern repeats in the other view-taking
                // callbacks below.
                return x5WebChromeClient.onCreateWindow(asWebView(webView), b, b1, message);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                x5WebChromeClient.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                x5WebChromeClient.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public void onHideCustomView() {
                x5WebChromeClient.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(IX5WebViewBase webView, String s, String s1, JsResult jsResult) {
                return x5WebChromeClient.onJsAlert(asWebView(webView), s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(IX5WebViewBase webView, String s, String s1, JsResult jsResult) {
                return x5WebChromeClient.onJsConfirm(asWebView(webView), s, s1, jsResult);
            }

            @Override
            public boolean onJsPrompt(IX5WebViewBase webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                return x5WebChromeClient.onJsPrompt(asWebView(webView), s, s1, s2, jsPromptResult);
            }

            @Override
            public boolean onJsBeforeUnload(IX5WebViewBase webView, String s, String s1, JsResult jsResult) {
                return x5WebChromeClient.onJsBeforeUnload(asWebView(webView), s, s1, jsResult);
            }

            @Override
            public boolean onJsTimeout() {
                return x5WebChromeClient.onJsTimeout();
            }

            @Override
            public void onProgressChanged(IX5WebViewBase webView, int i) {
                x5WebChromeClient.onProgressChanged(asWebView(webView), i);
            }

            @Override
            public void onReachedMaxAppCacheSize(long l, long l1, final QuotaUpdater quotaUpdater) {
                x5WebChromeClient.onReachedMaxAppCacheSize(l, l1, new WebStorage.QuotaUpdater() {
                    @Override
                    public void updateQuota(long l) {
                        quotaUpdater.updateQuota(l);
                    }
                });
            }

            @Override
            public void onReceivedIcon(IX5WebViewBase webView, Bitmap bitmap) {
                x5WebChromeClient.onReceivedIcon(asWebView(webView), bitmap);
            }

            @Override
            public void onReceivedTouchIconUrl(IX5WebViewBase webView, String s, boolean b) {
                x5WebChromeClient.onReceivedTouchIconUrl(asWebView(webView), s, b);
            }

            @Override
            public void onReceivedTitle(IX5WebViewBase webView, String title) {
                x5WebChromeClient.onReceivedTitle(asWebView(webView), title);
            }

            @Override
            public void onRequestFocus(IX5WebViewBase webView) {
                x5WebChromeClient.onRequestFocus(asWebView(webView));
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                x5WebChromeClient.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                x5WebChromeClient.onShowCustomView(view, i, customViewCallback);
            }


            @Override
            public void onCloseWindow(IX5WebViewBase webView) {
                x5WebChromeClient.onCloseWindow(asWebView(webView));
            }

            @Override
            public void getVisitedHistory(final ValueCallback<String[]> valueCallback) {
                // Adapts the android.webkit ValueCallback the caller supplies into the SDK's own
                // ValueCallback type; the history array is passed through as received.
                x5WebChromeClient.getVisitedHistory(new com.tencent.smtt.sdk.ValueCallback<String[]>() {
                    @Override
                    public void onReceiveValue(String[] strings) {
                        valueCallback.onReceiveValue(strings);
                    }
                });
            }

            // This form and the two geolocation updating methods below throw
            // UnsupportedOperationException on every call; file selection through coreClient goes
            // via onShowFileChooser.
            @Override
            public void openFileChooser(ValueCallback<Uri[]> valueCallback, String s, String s1, boolean b) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean onShowFileChooser(IX5WebViewBase webView, final ValueCallback<Uri[]> valueCallback, final IX5WebChromeClient.FileChooserParams fileChooserParams) {
                // Both the result callback and the chooser parameters are adapted into SDK types.
                // Each getter of the parameters object asks the original fileChooserParams at call
                // time, so the values are read live rather than captured when the adapter is made.
                return x5WebChromeClient.onShowFileChooser(asWebView(webView), new com.tencent.smtt.sdk.ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        valueCallback.onReceiveValue(uris);
                    }
                }, new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return fileChooserParams.getMode();
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return fileChooserParams.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return fileChooserParams.isCaptureEnabled();
                    }

                    @Override
                    public CharSequence getTitle() {
                        return fileChooserParams.getTitle();
                    }

                    @Override
                    public String getFilenameHint() {
                        return fileChooserParams.getFilenameHint();
                    }

                    @Override
                    public Intent createIntent() {
                        return fileChooserParams.createIntent();
                    }
                });
            }

            @Override
            public void onGeolocationStopUpdating() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onGeolocationStartUpdating(ValueCallback<Location> valueCallback, ValueCallback<Bundle> valueCallback1) {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Builds the engine-facing client: X5 calls it, and each override forwards the event to proxy
     * with the view and most callback objects wrapped. The engine argument goes to coreClient and
     * to the superclass constructor only.
     */
    public X5WebChromeClient createX5WebChromeClientWrapper(final X5WebViewEngine engine) {
        // Runs first so that coreClient is set by the time the returned client exists; calling
        // this method again replaces coreClient with a fresh instance.
        createCoreClient(engine);
        return new X5WebChromeClient(engine) {
            // Builds a new wrapper on every callback, so two events for the same WebView reach
            // proxy as two different wrapper objects and cannot be matched by identity.
            X5WebViewWrapper createWebViewWrapper(X5WebViewEngine p, WebView webView) {
                return new X5WebViewWrapper(p, webView);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress, title, icon and touch-icon events carry no result object; only the
                // view needs wrapping before proxy receives them.
                proxy.onProgressChanged(createWebViewWrapper(parentEngine, webView), progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                proxy.onReceivedTitle(createWebViewWrapper(parentEngine, webView), title);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap icon) {
                proxy.onReceivedIcon(createWebViewWrapper(parentEngine, webView), icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
                proxy.onReceivedTouchIconUrl(createWebViewWrapper(parentEngine, webView), url, precomposed);
            }

            @Override
            public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
                // Two layers of wrapping: the X5 callback is adapted to android.webkit's
                // CustomViewCallback and that is wrapped in SystemCustomViewCallbackWrapper, so
                // when proxy signals the view was hidden the call reaches the original X5
                // callback.
                proxy.onShowCustomView(view, new SystemCustomViewCallbackWrapper(new android.webkit.WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                }));
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, final IX5WebChromeClient.CustomViewCallback callback) {
                proxy.onShowCustomView(view, requestedOrientation, new SystemCustomViewCallbackWrapper(new android.webkit.WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                }));
            }

            @Override
            public void onHideCustomView() {
                proxy.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The boolean proxy returns goes straight back to the engine as this callback's
                // result; the dialog and gesture flags and resultMsg pass through unchanged.
                return proxy.onCreateWindow(createWebViewWrapper(parentEngine, webView), isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onRequestFocus(WebView webView) {
                proxy.onRequestFocus(createWebViewWrapper(parentEngine, webView));
            }

            @Override
            public void onCloseWindow(WebView webView) {
                proxy.onCloseWindow(createWebViewWrapper(parentEngine, webView));
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A new X5JsResultWrapper is made for each dialog; proxy's boolean return goes
                // back to the engine unchanged as this callback's result.
                return proxy.onJsAlert(createWebViewWrapper(parentEngine, view), url, message, new X5JsResultWrapper(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return proxy.onJsConfirm(createWebViewWrapper(parentEngine, view), url, message, new X5JsResultWrapper(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts use X5JsPromptResultWrapper instead, and defaultValue passes through as
                // given.
                return proxy.onJsPrompt(createWebViewWrapper(parentEngine, view), url, message, defaultValue, new X5JsPromptResultWrapper(result));
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return proxy.onJsBeforeUnload(createWebViewWrapper(parentEngine, view), url, message, new X5JsResultWrapper(result));
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // The SDK QuotaUpdater is wrapped in X5QuotaUpdaterWrapper before proxy sees it;
                // the size and quota numbers pass through untouched.
                proxy.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new X5QuotaUpdaterWrapper(quotaUpdater));
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                proxy.onReachedMaxAppCacheSize(requiredStorage, quota, new X5QuotaUpdaterWrapper(quotaUpdater));
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Only the callback is wrapped; the origin string reaches proxy as given.
                proxy.onGeolocationPermissionsShowPrompt(origin, new X5GeolocationPermissionsCallbackWrapper(callback));
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                proxy.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Permission requests reach proxy as the same X5 object, unlike the dialog, quota
                // and geolocation callbacks, which are wrapped first.
                proxy.onPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                proxy.onPermissionRequestCanceled(request);
            }

            @Override
            public boolean onJsTimeout() {
                return proxy.onJsTimeout();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The console message is wrapped, and proxy's boolean tells the engine whether the
                // message was handled.
                return proxy.onConsoleMessage(new X5ConsoleMessageWrapper(consoleMessage));
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return proxy.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return proxy.getVideoLoadingProgressView();
            }

            @Override
            public void getVisitedHistory(com.tencent.smtt.sdk.ValueCallback<String[]> callback) {
                // The SDK ValueCallback reaches proxy without any adapter, unlike the file chooser
                // callback in coreClient.
                proxy.getVisitedHistory(callback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The file path callback is passed on as the SDK type while the parameters are
                // wrapped in X5FileChooserParamsWrapper; proxy's return value is returned to the
                // engine.
                return proxy.onShowFileChooser(createWebViewWrapper(parentEngine, view), filePathCallback, new X5FileChooserParamsWrapper(fileChooserParams));
            }

        };
    }

    /**
     * Returns null until createX5WebChromeClientWrapper or createCoreClient has run, and the
     * latest instance after that.
     */
    public IWebChromeClient getCoreClient() {
        return coreClient;
    }
}
