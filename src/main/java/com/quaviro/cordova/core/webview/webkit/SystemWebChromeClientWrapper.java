/*
 * Builds the SystemWebChromeClient that the system WebView actually receives: an anonymous
 * subclass that forwards every platform callback to one shared WebChromeClientProxy. Each WebView
 * argument becomes a fresh SystemWebViewWrapper, and most result, callback and request objects
 * become this package's System*Wrapper adapters. Return values come back from the proxy unchanged.
 * createSystemWebChromeClientWrapper also stores a plain SystemWebChromeClient, converted to
 * IWebChromeClient, as the core client, and getCoreClient returns null until that method has run.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 此类是对系统的WebChromeClient的封装，系统的回调
 * 经过包装后转发给WebChromeClientProxy处理
 * */
public class SystemWebChromeClientWrapper {

    /**
     * Every forwarded callback goes to this proxy, which is shared by all clients this object
     * creates.
     */
    protected WebChromeClientProxy proxy;
    /**
     * Set only by the constructor, and every SystemWebViewWrapper is built with it, even when
     * createSystemWebChromeClientWrapper receives a different engine.
     */
    protected SystemWebViewEngine parentEngine;
    /**
     * Null until createSystemWebChromeClientWrapper runs, and replaced by a new instance on each
     * call.
     */
    protected IWebChromeClient coreClient;

    public SystemWebChromeClientWrapper(SystemWebViewEngine engine, WebChromeClientProxy proxy) {
        this.parentEngine = engine;
        this.proxy = proxy;
    }

    // 创建操作WebView的核心客户端的引用
    protected void createCoreClient(SystemWebViewEngine parentEngine) {
        // The stock client built here is not the forwarding subclass, so calls made through the
        // core client do not pass through the anonymous class below.
        SystemWebChromeClient originalChromeClient = new SystemWebChromeClient(parentEngine);
        this.coreClient = IWebChromeClient.fromSystemWebChromeClient(originalChromeClient);
    }

    /**
     * Rebuilds the core client first and then returns a new forwarding client, so calling this
     * twice gives two independent clients and leaves only the second core client reachable.
     */
    public SystemWebChromeClient createSystemWebChromeClientWrapper(SystemWebViewEngine engine) {

        createCoreClient(engine);

        return new SystemWebChromeClient(engine) {

            // Allocates a new wrapper on every callback, so the proxy receives different wrapper
            // instances for the same WebView and cannot match calls by identity.
            SystemWebViewWrapper createWebViewWrapper(WebView view) {
                return new SystemWebViewWrapper(parentEngine, view);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                proxy.onProgressChanged(createWebViewWrapper(view), newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                proxy.onReceivedTitle(createWebViewWrapper(view), title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                proxy.onReceivedIcon(createWebViewWrapper(view), icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                proxy.onReceivedTouchIconUrl(createWebViewWrapper(view), url, precomposed);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // 传递给proxy的CustomViewCallback是SystemCustomViewCallbackWrapper
                proxy.onShowCustomView(view, new SystemCustomViewCallbackWrapper(callback));
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // The orientation overload wraps the callback the same way, so the proxy sees one
                // callback type from both overloads.
                proxy.onShowCustomView(view, requestedOrientation, new SystemCustomViewCallbackWrapper(callback));
            }

            @Override
            public void onHideCustomView() {
                proxy.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // resultMsg passes through unwrapped, and the proxy's boolean goes straight back
                // to the platform WebView.
                return proxy.onCreateWindow(createWebViewWrapper(view), isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onRequestFocus(WebView view) {
                proxy.onRequestFocus(createWebViewWrapper(view));
            }

            @Override
            public void onCloseWindow(WebView window) {
                proxy.onCloseWindow(createWebViewWrapper(window));
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each JavaScript dialog gets a new SystemJsResultWrapper, whose confirm or cancel
                // the handler calls to answer the platform dialog.
                return proxy.onJsAlert(createWebViewWrapper(view), url, message, new SystemJsResultWrapper(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return proxy.onJsConfirm(createWebViewWrapper(view), url, message, new SystemJsResultWrapper(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return proxy.onJsPrompt(createWebViewWrapper(view), url, message, defaultValue, new SystemJsPromptResultWrapper(result));
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return proxy.onJsBeforeUnload(createWebViewWrapper(view), url, message, new SystemJsResultWrapper(result));
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // The long quota figures pass through unchanged, and only the updater is wrapped.
                proxy.onExceededDatabaseQuota(url,
                        databaseIdentifier, currentQuota, estimatedSize,
                        totalUsedQuota, new SystemQuotaUpdaterWrapper(quotaUpdater));
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
                proxy.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, new SystemQuotaUpdaterWrapper(quotaUpdater));
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The origin string passes unchanged, and the proxy answers through the wrapper's
                // invoke(origin, allow, retain).
                proxy.onGeolocationPermissionsShowPrompt(origin, new SystemGeolocationPermissionsCallbackWrapper(callback));
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                proxy.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                proxy.onPermissionRequest(new SystemPermissionRequestWrapper(request));
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                // A cancel gets a new wrapper that is a distinct object from the one made for the
                // matching request, and each wrapper exposes its platform request through
                // getSysPermissionRequest.
                proxy.onPermissionRequestCanceled(new SystemPermissionRequestWrapper(request));
            }

            @Override
            public boolean onJsTimeout() {
                return proxy.onJsTimeout();
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // The three-argument form is forwarded raw, with no wrapper object.
                proxy.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // If the proxy reads messageLevel on this wrapper, a level name with no X5
                // constant throws there.
                return proxy.onConsoleMessage(new SystemConsoleMessageWrapper(consoleMessage));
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
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                // The ValueCallback is passed unwrapped, so here the proxy receives the platform
                // type.
                proxy.getVisitedHistory(callback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Only the params are wrapped, and valueCallback stays the platform
                // ValueCallback<Uri[]> that receives the chosen URIs.
                return proxy.onShowFileChooser(createWebViewWrapper(view), valueCallback, new SystemFileChooserParamsWrapper(fileChooserParams));
            }

        };
    }

    /**
     * Get the core client.
     */
    public IWebChromeClient getCoreClient() {
        return coreClient;
    }
}
