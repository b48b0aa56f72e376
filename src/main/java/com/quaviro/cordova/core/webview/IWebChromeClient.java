/*
 * Extends the X5 chrome client interface with permission request callbacks and a video loading
 * progress view getter. It also offers an adapter that lets a stock Android WebChromeClient serve
 * where this interface is expected. The adapter forwards each callback to the wrapped client after
 * unwrapping every X5-typed argument. The web view, permission request, quota updater, console
 * message, JavaScript results, geolocation and custom view callbacks and file chooser params must
 * each be the matching System wrapper class, whose getter yields the underlying android.webkit
 * object. Return values from the wrapped client are passed straight back.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.webkit.SystemConsoleMessageWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemCustomViewCallbackWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemFileChooserParamsWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemGeolocationPermissionsCallbackWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemJsPromptResultWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemJsResultWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemPermissionRequestWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemQuotaUpdaterWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

public interface IWebChromeClient extends IX5WebChromeClient {
    public void onPermissionRequest(final PermissionRequest request);

    public void onPermissionRequestCanceled(final PermissionRequest request);

    public View getVideoLoadingProgressView();

    /**
     * Builds an anonymous adapter around the given client. The reference is captured once and used
     * by every forwarding callback, so a null client makes each of those calls throw
     * NullPointerException.
     */
    public static IWebChromeClient fromSystemWebChromeClient(final WebChromeClient systemWebChromeClient) {
        return new IWebChromeClient() {

            // Casts the engine's view to SystemWebViewWrapper and unwraps it; a view of any other
            // class fails with ClassCastException, so this adapter only fits web views that are
            // such wrappers.
            protected WebView asWebView(IX5WebViewBase x5WebViewBase) {
                return ((SystemWebViewWrapper) x5WebViewBase).getWebView();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The cast requires the request to be a SystemPermissionRequestWrapper; a null
                // request passes the cast but throws NullPointerException at the getter.
                android.webkit.PermissionRequest sysPermissionRequest = ((SystemPermissionRequestWrapper) request).getSysPermissionRequest();
                systemWebChromeClient.onPermissionRequest(sysPermissionRequest);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                android.webkit.PermissionRequest sysPermissionRequest = ((SystemPermissionRequestWrapper) request).getSysPermissionRequest();
                systemWebChromeClient.onPermissionRequestCanceled(sysPermissionRequest);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // There is no argument to convert, so the wrapped client's view, or its null, is
                // returned unchanged.
                return systemWebChromeClient.getVideoLoadingProgressView();
            }

            @Override
            public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, QuotaUpdater quotaUpdater) {
                // Only the updater needs unwrapping; the two strings and three longs pass through
                // in the same order.
                WebStorage.QuotaUpdater sysQuotaUpdater = ((SystemQuotaUpdaterWrapper) quotaUpdater).getSysQuotaUpdater();
                systemWebChromeClient.onExceededDatabaseQuota(s, s1, l, l1, l2, sysQuotaUpdater);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return systemWebChromeClient.getDefaultVideoPoster();
            }

            @Override
            public void onConsoleMessage(String msg, int i, String s1) {
                // Plain values need no unwrapping, so this overload forwards its arguments
                // directly and has no result to return.
                systemWebChromeClient.onConsoleMessage(msg, i, s1);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The boolean from the wrapped client is returned as is, so the caller sees
                // whether that client consumed the message.
                android.webkit.ConsoleMessage sysConsoleMessage = ((SystemConsoleMessageWrapper) consoleMessage).getConsoleMessage();
                return systemWebChromeClient.onConsoleMessage(sysConsoleMessage);
            }

            @Override
            public boolean onCreateWindow(IX5WebViewBase ix5WebViewBase, boolean b, boolean b1, Message message) {
                // The Message is forwarded untouched; only the view is unwrapped via asWebView.
                return systemWebChromeClient.onCreateWindow(asWebView(ix5WebViewBase), b, b1, message);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                systemWebChromeClient.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                // The caller must pass a SystemGeolocationPermissionsCallbackWrapper so that the
                // platform callback can be handed on for the wrapped client to answer.
                GeolocationPermissions.Callback sysCallback = ((SystemGeolocationPermissionsCallbackWrapper) geolocationPermissionsCallback).getSysCallback();
                systemWebChromeClient.onGeolocationPermissionsShowPrompt(s, sysCallback);
            }

            @Override
            public void onHideCustomView() {
                systemWebChromeClient.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
                // The alert, confirm and before-unload callbacks share this pattern: unwrap the
                // JsResult from SystemJsResultWrapper and the view from SystemWebViewWrapper, then
                // return the wrapped client's handled flag.
                android.webkit.JsResult sysJsResult = ((SystemJsResultWrapper) jsResult).getSysJsResult();
                return systemWebChromeClient.onJsAlert(asWebView(ix5WebViewBase), s, s1, sysJsResult);
            }

            @Override
            public boolean onJsConfirm(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
                android.webkit.JsResult sysJsResult = ((SystemJsResultWrapper) jsResult).getSysJsResult();
                return systemWebChromeClient.onJsConfirm(asWebView(ix5WebViewBase), s, s1, sysJsResult);
            }

            @Override
            public boolean onJsPrompt(IX5WebViewBase ix5WebViewBase, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                // Prompts use a separate wrapper, SystemJsPromptResultWrapper, because the prompt
                // result type differs from JsResult.
                android.webkit.JsPromptResult sysJsPromptResult = ((SystemJsPromptResultWrapper) jsPromptResult).getSysJsPromptResult();
                return systemWebChromeClient.onJsPrompt(asWebView(ix5WebViewBase), s, s1, s2, sysJsPromptResult);
            }

            @Override
            public boolean onJsBeforeUnload(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
                android.webkit.JsResult sysJsResult = ((SystemJsResultWrapper) jsResult).getSysJsResult();
                return systemWebChromeClient.onJsBeforeUnload(asWebView(ix5WebViewBase), s, s1, sysJsResult);
            }

            @Override
            public boolean onJsTimeout() {
                return systemWebChromeClient.onJsTimeout();
            }

            @Override
            public void onProgressChanged(IX5WebViewBase ix5WebViewBase, int i) {
                // The progress value passes through unchanged; only the view needs converting.
                systemWebChromeClient.onProgressChanged(asWebView(ix5WebViewBase), i);
            }

            @Override
            public void onReachedMaxAppCacheSize(long l, long l1, QuotaUpdater quotaUpdater) {
                // Unwraps the same SystemQuotaUpdaterWrapper as the database quota callback.
                WebStorage.QuotaUpdater sysQuotaUpdater = ((SystemQuotaUpdaterWrapper) quotaUpdater).getSysQuotaUpdater();
                systemWebChromeClient.onReachedMaxAppCacheSize(l, l1, sysQuotaUpdater);
            }

            @Override
            public void onReceivedIcon(IX5WebViewBase ix5WebViewBase, Bitmap bitmap) {
                systemWebChromeClient.onReceivedIcon(asWebView(ix5WebViewBase), bitmap);
            }

            @Override
            public void onReceivedTouchIconUrl(IX5WebViewBase ix5WebViewBase, String s, boolean b) {
                systemWebChromeClient.onReceivedTouchIconUrl(asWebView(ix5WebViewBase), s, b);
            }

            @Override
            public void onReceivedTitle(IX5WebViewBase ix5WebViewBase, String s) {
                systemWebChromeClient.onReceivedTitle(asWebView(ix5WebViewBase), s);
            }

            @Override
            public void onRequestFocus(IX5WebViewBase ix5WebViewBase) {
                systemWebChromeClient.onRequestFocus(asWebView(ix5WebViewBase));
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Both custom view overloads take the platform view directly and unwrap only the
                // callback from SystemCustomViewCallbackWrapper; the second also forwards its int.
                WebChromeClient.CustomViewCallback sysCallback = ((SystemCustomViewCallbackWrapper) customViewCallback).getSysCallback();
                systemWebChromeClient.onShowCustomView(view, sysCallback);
            }

            @Override
            public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                WebChromeClient.CustomViewCallback sysCallback = ((SystemCustomViewCallbackWrapper) customViewCallback).getSysCallback();
                systemWebChromeClient.onShowCustomView(view, i, sysCallback);
            }

            @Override
            public void onCloseWindow(IX5WebViewBase ix5WebViewBase) {
                systemWebChromeClient.onCloseWindow(asWebView(ix5WebViewBase));
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
                // The value callback is already the android.webkit type in both interfaces, so it
                // is passed on without wrapping.
                systemWebChromeClient.getVisitedHistory(valueCallback);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri[]> valueCallback, String s, String s1, boolean b) {
                // Throws instead of forwarding, so any engine that calls this overload on the
                // adapter gets UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean onShowFileChooser(IX5WebViewBase ix5WebViewBase, ValueCallback<Uri[]> valueCallback, IX5WebChromeClient.FileChooserParams fileChooserParams) {
                // As with visited history, the value callback goes across unchanged; only the
                // params and the view are unwrapped.
                WebChromeClient.FileChooserParams sysFileChooserParams = ((SystemFileChooserParamsWrapper) fileChooserParams).getSysFileChooserParams();
                return systemWebChromeClient.onShowFileChooser(asWebView(ix5WebViewBase), valueCallback, sysFileChooserParams);
            }

            @Override
            public void onGeolocationStopUpdating() {
                // Both geolocation updating callbacks throw UnsupportedOperationException instead
                // of forwarding, so this adapter does not carry them.
                throw new UnsupportedOperationException();
            }

            @Override
            public void onGeolocationStartUpdating(ValueCallback<Location> valueCallback, ValueCallback<Bundle> valueCallback1) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
