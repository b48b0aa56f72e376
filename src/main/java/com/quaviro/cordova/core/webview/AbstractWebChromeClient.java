/*
 * Gives an IWebChromeClient in which every callback does nothing. Void methods have empty bodies,
 * the two view and bitmap getters return null, and every boolean callback returns false.
 * Subclasses extend it, override only the callbacks they care about, and inherit these inert
 * defaults for the rest.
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

public class AbstractWebChromeClient implements IWebChromeClient {
    /**
     * Empty body: the request is neither granted nor denied here, so a subclass that wants to
     * answer it must override this.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {

    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {

    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    /**
     * The quota updater is never called, so this default reports no new quota back.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String s1, long l, long l1, long l2, QuotaUpdater quotaUpdater) {

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onConsoleMessage(String msg, int i, String s1) {

    }

    /**
     * Returning false reports the console message as not consumed by this client.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /**
     * Returning false reports that no new window was created, and the message is left unused.
     */
    @Override
    public boolean onCreateWindow(IX5WebViewBase ix5WebViewBase, boolean b, boolean b1, Message message) {
        return false;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    /**
     * The callback is not invoked here, so no geolocation decision is delivered unless a subclass
     * overrides this.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {

    }

    @Override
    public void onHideCustomView() {

    }

    /**
     * All four JavaScript dialog callbacks (alert, confirm, prompt, before-unload) return false
     * and never touch the result object, so each reports the dialog as not handled here.
     */
    @Override
    public boolean onJsAlert(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase ix5WebViewBase, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase ix5WebViewBase, String s, String s1, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onProgressChanged(IX5WebViewBase ix5WebViewBase, int i) {

    }

    /**
     * As with the database quota callback, the updater is left uncalled.
     */
    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, QuotaUpdater quotaUpdater) {

    }

    @Override
    public void onReceivedIcon(IX5WebViewBase ix5WebViewBase, Bitmap bitmap) {

    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase ix5WebViewBase, String s, boolean b) {

    }

    @Override
    public void onReceivedTitle(IX5WebViewBase ix5WebViewBase, String s) {

    }

    @Override
    public void onRequestFocus(IX5WebViewBase ix5WebViewBase) {

    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onCloseWindow(IX5WebViewBase ix5WebViewBase) {

    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {

    }

    /**
     * Returns false without using the value callback, reporting that no file chooser was shown.
     */
    @Override
    public boolean onShowFileChooser(IX5WebViewBase ix5WebViewBase, ValueCallback<Uri[]> valueCallback, IX5WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void onGeolocationStopUpdating() {

    }

    /**
     * Neither value callback is invoked, so no location or extra data is sent back.
     */
    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> valueCallback, ValueCallback<Bundle> valueCallback1) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> valueCallback, String s, String s1, boolean b) {

    }
}
