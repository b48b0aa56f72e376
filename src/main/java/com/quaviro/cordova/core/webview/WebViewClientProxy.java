/*
 * Forwards every web view client callback to one delegate, coreClient, which is chosen when the
 * caller runs createSystemClient or createX5Client for the engine in use. Each factory builds a
 * wrapper from the engine and this proxy and returns the engine-side client the wrapper creates.
 * It also keeps the wrapper's core client as the delegate. Every IWebViewClient method then passes
 * its arguments on unchanged and returns the delegate's result unchanged. This lets a subclass
 * such as WebViewClientChain run its own logic and finish with a super call that reaches the
 * delegate.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewClientWrapper;
import com.quaviro.cordova.core.webview.x5.X5WebViewClientWrapper;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebViewClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

/**
 * 对 SystemWebViewClientWrapper 和 X5WebViewClientWrapper 的代理操作
 */
public class WebViewClientProxy implements IWebViewClient {

    /**
     * Stays null until a create method runs, so a callback before that throws
     * NullPointerException. Each create call overwrites it, so on a proxy set up for both engines
     * only the last call's delegate receives callbacks.
     */
    protected IWebViewClient coreClient;

    /**
     * Webkit path. The wrapper gets the engine plus this proxy, produces the SystemWebViewClient
     * that is handed back, and exposes the core client kept as the delegate. The returned client
     * and the delegate therefore come from one wrapper.
     */
    public SystemWebViewClient createSystemClient(SystemWebViewEngine engine){
        SystemWebViewClientWrapper clientWrapper = new SystemWebViewClientWrapper(engine,this);
        SystemWebViewClient systemClientWrapper = clientWrapper.createSystemWebViewClientWrapper(engine);
        this.coreClient = clientWrapper.getCoreClient();
        return systemClientWrapper;
    }


    /**
     * X5 path, with the same steps as createSystemClient and the same rule that the latest call
     * sets the delegate.
     */
    public X5WebViewClient createX5Client(X5WebViewEngine engine){
        X5WebViewClientWrapper clientWrapper = new X5WebViewClientWrapper(engine,this);
        X5WebViewClient x5ClientWrapper = clientWrapper.createX5WebViewClientWrapper(engine);
        this.coreClient = clientWrapper.getCoreClient();
        return x5ClientWrapper;
    }

    /**
     * The delegate's decision is returned as is. The proxy adds no URL rules of its own, so true
     * or false comes entirely from the delegate.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase iX5WebViewBase, String s) {
        return coreClient.shouldOverrideUrlLoading(iX5WebViewBase,s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest) {
        return coreClient.shouldOverrideUrlLoading(iX5WebViewBase,webResourceRequest);
    }

    @Override
    public void onPageStarted(IX5WebViewBase iX5WebViewBase, String s, Bitmap bitmap) {
        coreClient.onPageStarted(iX5WebViewBase,s,bitmap);
    }

    @Override
    public void onPageFinished(IX5WebViewBase iX5WebViewBase, String s) {
        coreClient.onPageFinished(iX5WebViewBase,s);
    }

    /**
     * Arguments keep the positions they arrived in, so the delegate sees them in the order the
     * engine supplied.
     */
    @Override
    public void onPageStarted(IX5WebViewBase iX5WebViewBase, int errCode, int optimal, String errMsg, Bitmap bitmap) {
        coreClient.onPageStarted(iX5WebViewBase,errCode,optimal,errMsg,bitmap);
    }

    @Override
    public void onPageFinished(IX5WebViewBase iX5WebViewBase, int optimal, int errorType, String errMsg ) {
        coreClient.onPageFinished(iX5WebViewBase,optimal,errorType,errMsg);
    }

    @Override
    public void onReceivedError(IX5WebViewBase iX5WebViewBase, int i, String s, String s1) {
        coreClient.onReceivedError(iX5WebViewBase,i,s,s1);
    }

    /**
     * Only the request-form error is forwarded here. This proxy does not also emit the legacy
     * form, unlike the per-sub-client loop in WebViewClientChain.
     */
    @Override
    public void onReceivedError(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        coreClient.onReceivedError(iX5WebViewBase,webResourceRequest,webResourceError);
    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        coreClient.onReceivedHttpError(iX5WebViewBase,webResourceRequest,webResourceResponse);
    }

    @Override
    public void onLoadResource(IX5WebViewBase iX5WebViewBase, String s) {
        coreClient.onLoadResource(iX5WebViewBase,s);
    }

    /**
     * All three shouldInterceptRequest overloads return the delegate's response unchanged,
     * including null, which leaves the request to the engine's normal loading.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest, Bundle bundle) {
        return coreClient.shouldInterceptRequest(iX5WebViewBase,webResourceRequest,bundle);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest) {
        return coreClient.shouldInterceptRequest(iX5WebViewBase,webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, String s) {
        return coreClient.shouldInterceptRequest(iX5WebViewBase,s);
    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase iX5WebViewBase, String s, boolean b) {
        coreClient.doUpdateVisitedHistory(iX5WebViewBase,s,b);
    }

    @Override
    public void onFormResubmission(IX5WebViewBase iX5WebViewBase, Message message, Message message1) {
        coreClient.onFormResubmission(iX5WebViewBase,message,message1);
    }

    /**
     * The auth, SSL and client-certificate handlers are passed on unused, so proceeding or
     * cancelling is left to the delegate.
     */
    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase iX5WebViewBase, HttpAuthHandler httpAuthHandler, String s, String s1) {
        coreClient.onReceivedHttpAuthRequest(iX5WebViewBase,httpAuthHandler,s,s1);
    }

    @Override
    public void onReceivedSslError(IX5WebViewBase iX5WebViewBase, SslErrorHandler sslErrorHandler, SslError sslError) {
        coreClient.onReceivedSslError(iX5WebViewBase,sslErrorHandler,sslError);
    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase iX5WebViewBase, ClientCertRequest clientCertRequest) {
        coreClient.onReceivedClientCertRequest(iX5WebViewBase,clientCertRequest);
    }

    @Override
    public void onScaleChanged(IX5WebViewBase iX5WebViewBase, float v_old, float v) {
        coreClient.onScaleChanged(iX5WebViewBase,v_old,v);
    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase iX5WebViewBase, KeyEvent keyEvent) {
        coreClient.onUnhandledKeyEvent(iX5WebViewBase,keyEvent);
    }

    /**
     * The delegate's boolean is returned directly, so the proxy consumes no key on its own.
     */
    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase iX5WebViewBase, KeyEvent keyEvent) {
        return coreClient.shouldOverrideKeyEvent(iX5WebViewBase,keyEvent);
    }

    @Override
    public void onTooManyRedirects(IX5WebViewBase iX5WebViewBase, Message message, Message message1) {
        coreClient.onTooManyRedirects(iX5WebViewBase,message,message1);
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase iX5WebViewBase, String param1, String param2, String param3) {
        coreClient.onReceivedLoginRequest(iX5WebViewBase,param1,param2,param3);
    }

    @Override
    public void onContentSizeChanged(IX5WebViewBase iX5WebViewBase, int w, int h) {
        coreClient.onContentSizeChanged(iX5WebViewBase, w, h);
    }

    /**
     * The URL and blankType reach the delegate unchanged; the proxy does not interpret the int.
     */
    @Override
    public void onDetectedBlankScreen(IX5WebViewBase iX5WebViewBase, String url, int blankType) {
        coreClient.onDetectedBlankScreen(iX5WebViewBase, url, blankType);
    }

    @Override
    public void onPageCommitVisible(IX5WebViewBase iX5WebViewBase, String s) {
        coreClient.onPageCommitVisible(iX5WebViewBase,s);
    }

}
