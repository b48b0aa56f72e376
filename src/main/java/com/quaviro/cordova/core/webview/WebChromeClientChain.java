/*
 * Fans WebChromeClient events out to an ordered list of sub-clients before handing them to the
 * proxy superclass. Three dispatch patterns are used. Void notifications go to every sub-client in
 * insertion order and then always to super. Boolean callbacks stop at the first sub-client
 * returning true and return true without calling super. Getters return the first non-null value
 * from a sub-client and fall back to super. The clients list is the only state, changed by
 * addSubWebChromeClient and removeSubWebViewClient.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

import java.util.ArrayList;
import java.util.List;

public class WebChromeClientChain extends WebChromeClientProxy {
    /**
     * ArrayList keeps insertion order, which is also dispatch order. It is unsynchronised, and
     * adding or removing a client from inside a callback while a loop is running can throw
     * ConcurrentModificationException.
     */
    protected List<IWebChromeClient> clients = new ArrayList<>();

    /**
     * Duplicates are not checked, so a client added twice receives each notification twice.
     */
    public void addSubWebChromeClient(IWebChromeClient client) {
        clients.add(client);
    }

    /**
     * Removes only the first entry matched by equals; removing a client that was never added does
     * nothing.
     */
    public void removeSubWebViewClient(IWebChromeClient client) {
        clients.remove(client);
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // Notification pattern: each sub-client is called and then super, whatever the sub-clients
        // did with the request.
        for (IWebChromeClient client : clients) {
            client.onPermissionRequest(permissionRequest);
        }
        super.onPermissionRequest(permissionRequest);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        for (IWebChromeClient client : clients) {
            client.onPermissionRequestCanceled(permissionRequest);
        }
        super.onPermissionRequestCanceled(permissionRequest);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The first non-null view wins. If client A returns null and client B returns a view, B's
        // view is returned and neither later clients nor super are asked.
        for (IWebChromeClient client : clients) {
            View view = client.getVideoLoadingProgressView();
            if(view != null){
                return view;
            }
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
        for (IWebChromeClient client : clients) {
            // The same QuotaUpdater reaches every sub-client and then super.
            client.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        for (IWebChromeClient client : clients) {
            Bitmap bitmap = client.getDefaultVideoPoster();
            if(bitmap != null){
                return bitmap;
            }
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This three-argument console callback returns nothing, so all clients and super receive
        // it; the ConsoleMessage overload below can be consumed.
        for (IWebChromeClient client : clients) {
            client.onConsoleMessage(message, lineNumber, sourceID);
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Short-circuit pattern: for clients A and B, if A returns false and B returns true, the
        // result is true and super never runs. If both return false, super decides.
        for (IWebChromeClient client : clients) {
            if(client.onConsoleMessage(consoleMessage)){
                return true;
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(IX5WebViewBase webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A true return claims the window request, so later clients and super never receive
        // resultMsg.
        for (IWebChromeClient client : clients) {
            if(client.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)){
                return true;
            }
        }
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        for (IWebChromeClient client : clients) {
            client.onGeolocationPermissionsHidePrompt();
        }
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        for (IWebChromeClient client : clients) {
            // The same callback object is passed to every sub-client and then to super, so each of
            // them may invoke it.
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        for (IWebChromeClient client : clients) {
            client.onHideCustomView();
        }
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(IX5WebViewBase webView, String url, String message, JsResult result) {
        for (IWebChromeClient client : clients) {
            // Alerts, confirms, prompts and before-unload checks all use the short-circuit
            // pattern. A client returning true takes over the JsResult, and the rest are skipped.
            if(client.onJsAlert(webView, url, message, result)){
                return true;
            }
        }
        return super.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase webView, String url, String message, JsResult result) {
        for (IWebChromeClient client : clients) {
            if(client.onJsConfirm(webView, url, message, result)){
                return true;
            }
        }
        return super.onJsConfirm(webView, url, message, result);
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase webView, String url, String message, String defaultValue, JsPromptResult result) {
        for (IWebChromeClient client : clients) {
            if(client.onJsPrompt(webView, url, message, defaultValue, result)){
                return true;
            }
        }
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase webView, String url, String message, JsResult result) {
        for (IWebChromeClient client : clients) {
            if(client.onJsBeforeUnload(webView, url, message, result)){
                return true;
            }
        }
        return super.onJsBeforeUnload(webView, url, message, result);
    }

    @Override
    public boolean onJsTimeout() {
        // With an empty list, this and every other boolean callback reduce to the superclass
        // result.
        for (IWebChromeClient client : clients) {
            if(client.onJsTimeout()){
                return true;
            }
        }
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(IX5WebViewBase webView, int newProgress) {
        for (IWebChromeClient client : clients) {
            // Each progress update reaches all sub-clients first and then super.
            client.onProgressChanged(webView, newProgress);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
        for (IWebChromeClient client : clients) {
            client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(IX5WebViewBase webView, Bitmap icon) {
        for (IWebChromeClient client : clients) {
            client.onReceivedIcon(webView, icon);
        }
        super.onReceivedIcon(webView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase webView, String url, boolean precomposed) {
        for (IWebChromeClient client : clients) {
            client.onReceivedTouchIconUrl(webView, url, precomposed);
        }
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public void onReceivedTitle(IX5WebViewBase webView, String title) {
        for (IWebChromeClient client : clients) {
            client.onReceivedTitle(webView, title);
        }
        super.onReceivedTitle(webView, title);
    }

    @Override
    public void onRequestFocus(IX5WebViewBase webView) {
        for (IWebChromeClient client : clients) {
            client.onRequestFocus(webView);
        }
        super.onRequestFocus(webView);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        for (IWebChromeClient client : clients) {
            // Each sub-client is told about the custom view before super is, in both
            // onShowCustomView overloads.
            client.onShowCustomView(view, callback);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
        for (IWebChromeClient client : clients) {
            client.onShowCustomView(view, requestedOrientation, callback);
        }
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onCloseWindow(IX5WebViewBase webView) {
        for (IWebChromeClient client : clients) {
            client.onCloseWindow(webView);
        }
        super.onCloseWindow(webView);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        for (IWebChromeClient client : clients) {
            client.getVisitedHistory(callback);
        }
        super.getVisitedHistory(callback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> uploadFile, String acceptType, String captureType, boolean multiple) {
        for (IWebChromeClient client : clients) {
            // Every sub-client and super receive the same uploadFile callback.
            client.openFileChooser(uploadFile, acceptType, captureType, multiple);
        }
        super.openFileChooser(uploadFile, acceptType, captureType, multiple);
    }

    @Override
    public boolean onShowFileChooser(IX5WebViewBase webView, ValueCallback<Uri[]> filePathCallback, IX5WebChromeClient.FileChooserParams fileChooserParams) {
        for (IWebChromeClient client : clients) {
            // The first client returning true owns filePathCallback, and super is not asked in
            // that case.
            if(client.onShowFileChooser(webView, filePathCallback, fileChooserParams)){
                return true;
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onGeolocationStopUpdating() {
        for (IWebChromeClient client : clients) {
            client.onGeolocationStopUpdating();
        }
        super.onGeolocationStopUpdating();
    }

    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> locationCallback, ValueCallback<Bundle> optionsCallback) {
        for (IWebChromeClient client : clients) {
            // Both callbacks go to every sub-client and then to super, as with
            // onGeolocationStopUpdating.
            client.onGeolocationStartUpdating(locationCallback, optionsCallback);
        }
        super.onGeolocationStartUpdating(locationCallback, optionsCallback);
    }

}
