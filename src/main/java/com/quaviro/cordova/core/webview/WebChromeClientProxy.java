/*
 * Forwards every web chrome callback to one delegate, coreClient, which is chosen when the caller
 * runs createSystemClient or createX5Client for the engine in use. Each of these factory methods
 * builds a wrapper from the engine and this proxy. It keeps the wrapper's core client as the
 * delegate and returns the engine-side client that the wrapper produced. After that, each
 * IWebChromeClient method passes its arguments on unchanged and returns the delegate's result
 * unchanged. Because coreClient is protected, a subclass can override single callbacks and still
 * reach the delegate.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.quaviro.cordova.core.webview.webkit.SystemWebChromeClientWrapper;
import com.quaviro.cordova.core.webview.x5.X5WebChromeClientWrapper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebChromeClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * 对 SystemWebChromeClientWrapper 和 X5WebChromeClientWrapper 的代理操作
 */
public class WebChromeClientProxy implements IWebChromeClient{

    /**
     * Stays null until a create method runs, so a callback that arrives before that throws
     * NullPointerException here. Each create call overwrites it, so if both engines are set up on
     * one proxy, only the last call's delegate receives callbacks.
     */
    protected IWebChromeClient coreClient;


    /**
     * Webkit path. The wrapper is given both the engine and this proxy, then asked for the
     * SystemWebChromeClient that is returned. Only after that is its core client stored. The
     * returned client and the stored delegate come from the same wrapper instance, so they stay
     * paired.
     */
    public SystemWebChromeClient createSystemClient(SystemWebViewEngine engine){
        SystemWebChromeClientWrapper clientWrapper = new SystemWebChromeClientWrapper(engine,this);
        SystemWebChromeClient systemClientWrapper = clientWrapper.createSystemWebChromeClientWrapper(engine);
        // Replaces any delegate left by an earlier createX5Client call on this proxy.
        this.coreClient = clientWrapper.getCoreClient();
        return systemClientWrapper;
    }


    /**
     * X5 path, with the same three steps as createSystemClient: build the wrapper, take its
     * engine-side client, then keep its core client as the delegate.
     */
    public X5WebChromeClient createX5Client(X5WebViewEngine engine){
        X5WebChromeClientWrapper clientWrapper = new X5WebChromeClientWrapper(engine,this);
        X5WebChromeClient x5ClientWrapper = clientWrapper.createX5WebChromeClientWrapper(engine);
        this.coreClient = clientWrapper.getCoreClient();
        return x5ClientWrapper;
    }

    /**
     * Permission requests and their cancellations go straight to the delegate; the proxy neither
     * grants nor denies anything itself.
     */
    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        coreClient.onPermissionRequest(permissionRequest);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest){
        coreClient.onPermissionRequestCanceled(permissionRequest);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return coreClient.getVideoLoadingProgressView();
    }


    /**
     * The quota figures and the QuotaUpdater are forwarded untouched, so any quota decision and
     * the updater call are left to the delegate.
     */
    @Override
    public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, QuotaUpdater quotaUpdater) {
        coreClient.onExceededDatabaseQuota(s,s1,l,l1,l2,quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return coreClient.getDefaultVideoPoster();
    }


    /**
     * There are two console overloads. This three-argument one returns nothing, while the
     * ConsoleMessage one below returns the delegate's boolean. Each goes to its matching delegate
     * overload.
     */
    @Override
    public void onConsoleMessage(String s, int i, String s1) {
        coreClient.onConsoleMessage(s,i,s1);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return coreClient.onConsoleMessage(consoleMessage);
    }

    /**
     * The delegate's boolean is returned as is, and the Message is handed on without being used
     * here.
     */
    @Override
    public boolean onCreateWindow(IX5WebViewBase iX5WebViewBase, boolean b, boolean b1, Message message) {
        return coreClient.onCreateWindow(iX5WebViewBase,b,b1,message);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        coreClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        coreClient.onGeolocationPermissionsShowPrompt(s,geolocationPermissionsCallback);
    }


    /**
     * This onShowCustomView overload carries an extra int and is routed to the delegate's matching
     * overload, never to the two-argument form further down.
     */
    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback){
        coreClient.onShowCustomView(view,i,customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        coreClient.onHideCustomView();
    }

    /**
     * For alert, confirm, prompt and beforeunload, the delegate's boolean comes back unchanged.
     * The JsResult or JsPromptResult is neither confirmed nor cancelled here, so the delegate has
     * to complete it.
     */
    @Override
    public boolean onJsAlert(IX5WebViewBase iX5WebViewBase, String s, String s1, JsResult jsResult) {
        return coreClient.onJsAlert(iX5WebViewBase,s,s1,jsResult);
    }

    @Override
    public boolean onJsConfirm(IX5WebViewBase iX5WebViewBase, String s, String s1, JsResult jsResult) {
        return coreClient.onJsConfirm(iX5WebViewBase,s,s1,jsResult);
    }

    @Override
    public boolean onJsPrompt(IX5WebViewBase iX5WebViewBase, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return coreClient.onJsPrompt(iX5WebViewBase,s,s1,s2,jsPromptResult);
    }

    @Override
    public boolean onJsBeforeUnload(IX5WebViewBase iX5WebViewBase, String s, String s1, JsResult jsResult) {
        return coreClient.onJsBeforeUnload(iX5WebViewBase,s,s1,jsResult);
    }

    @Override
    public boolean onJsTimeout() {
        return coreClient.onJsTimeout();
    }

    /**
     * Progress values reach the delegate exactly as the engine reports them, with no clamping or
     * filtering by the proxy.
     */
    @Override
    public void onProgressChanged(IX5WebViewBase iX5WebViewBase, int i) {
        coreClient.onProgressChanged(iX5WebViewBase,i);
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, QuotaUpdater quotaUpdater) {
        coreClient.onReachedMaxAppCacheSize(l,l1,quotaUpdater);
    }

    @Override
    public void onReceivedIcon(IX5WebViewBase iX5WebViewBase, Bitmap bitmap) {
        coreClient.onReceivedIcon(iX5WebViewBase,bitmap);
    }

    @Override
    public void onReceivedTouchIconUrl(IX5WebViewBase iX5WebViewBase, String s, boolean b) {
        coreClient.onReceivedTouchIconUrl(iX5WebViewBase,s,b);
    }

    @Override
    public void onReceivedTitle(IX5WebViewBase iX5WebViewBase, String s) {
        coreClient.onReceivedTitle(iX5WebViewBase,s);
    }

    @Override
    public void onRequestFocus(IX5WebViewBase iX5WebViewBase) {
        coreClient.onRequestFocus(iX5WebViewBase);
    }

    @Override
    public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback customViewCallback) {
        coreClient.onShowCustomView(view,customViewCallback);
    }


    @Override
    public void onCloseWindow(IX5WebViewBase iX5WebViewBase) {
        coreClient.onCloseWindow(iX5WebViewBase);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        coreClient.getVisitedHistory(valueCallback);
    }


    /**
     * The ValueCallback is passed on without being called, so delivering the chosen Uri array, or
     * null, is up to the delegate.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri[]> valueCallback, String s, String s1, boolean b) {
        coreClient.openFileChooser(valueCallback,s,s1,b);
    }

    /**
     * The delegate's boolean is returned unchanged, together with ownership of the ValueCallback
     * it received.
     */
    @Override
    public boolean onShowFileChooser(IX5WebViewBase iX5WebViewBase, ValueCallback<Uri[]> valueCallback, IX5WebChromeClient.FileChooserParams fileChooserParams) {
        return coreClient.onShowFileChooser(iX5WebViewBase,valueCallback,fileChooserParams);
    }

    @Override
    public void onGeolocationStopUpdating() {
        coreClient.onGeolocationStopUpdating();
    }

    /**
     * Both value callbacks are forwarded uncalled. The proxy keeps no location state between start
     * and stop updating.
     */
    @Override
    public void onGeolocationStartUpdating(ValueCallback<Location> locationCallback,ValueCallback<Bundle> bundleCallback) {
        coreClient.onGeolocationStartUpdating(locationCallback,bundleCallback);
    }
}
