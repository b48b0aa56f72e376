/*
 * Supplies an IWebViewClient in which every callback is inert. Void methods have empty bodies,
 * every shouldInterceptRequest overload returns null and every shouldOverride method returns
 * false. A subclass overrides just the events it needs, such as page start and finish or request
 * interception, and inherits these defaults for the rest.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class AbstractWebViewClient implements IWebViewClient {
    /**
     * Both onPageStarted overloads, this one with two extra ints and the plain one, do nothing and
     * do not call each other, so overriding one does not route calls to the other.
     */
    @Override
    public void onPageStarted(IX5WebViewBase ix5WebViewBase, int i, int i1, String s, Bitmap bitmap) {

    }

    @Override
    public void onPageStarted(IX5WebViewBase ix5WebViewBase, String s, Bitmap bitmap) {

    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase ix5WebViewBase, KeyEvent keyEvent) {

    }

    @Override
    public void onScaleChanged(IX5WebViewBase ix5WebViewBase, float f, float f1) {

    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase ix5WebViewBase, ClientCertRequest clientCertRequest) {

    }

    @Override
    public void onDetectedBlankScreen(IX5WebViewBase ix5WebViewBase, String s, int i) {

    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase ix5WebViewBase, String s, boolean b) {

    }

    @Override
    public void onLoadResource(IX5WebViewBase ix5WebViewBase, String s) {

    }

    @Override
    public void onContentSizeChanged(IX5WebViewBase ix5WebViewBase, int i, int i1) {

    }

    @Override
    public void onFormResubmission(IX5WebViewBase ix5WebViewBase, Message message, Message message1) {

    }

    /**
     * Neither error overload records or reports anything, so a subclass that tracks load failures
     * must override whichever overload its engine calls, or both.
     */
    @Override
    public void onReceivedError(IX5WebViewBase ix5WebViewBase, int i, String s, String s1) {

    }

    @Override
    public void onReceivedError(IX5WebViewBase ix5WebViewBase, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

    }

    /**
     * As with onPageStarted, the two onPageFinished overloads are independent no-ops.
     */
    @Override
    public void onPageFinished(IX5WebViewBase ix5WebViewBase, int i, int i1, String s) {

    }

    @Override
    public void onPageFinished(IX5WebViewBase ix5WebViewBase, String s) {

    }

    @Override
    public void onPageCommitVisible(IX5WebViewBase ix5WebViewBase, String s) {

    }

    /**
     * The auth handler is not used here, so this default supplies no credentials.
     */
    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase ix5WebViewBase, HttpAuthHandler httpAuthHandler, String s, String s1) {

    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase ix5WebViewBase, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

    }

    /**
     * All three shouldInterceptRequest overloads return null, providing no substitute response for
     * the request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase ix5WebViewBase, String s) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase ix5WebViewBase, WebResourceRequest webResourceRequest) {
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase ix5WebViewBase, WebResourceRequest webResourceRequest, Bundle bundle) {
        return null;
    }

    /**
     * Both shouldOverrideUrlLoading overloads return false, claiming no URL load for this client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase ix5WebViewBase, String s) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase ix5WebViewBase, WebResourceRequest webResourceRequest) {
        return false;
    }

    /**
     * Returning false reports the key event as not consumed here.
     */
    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase ix5WebViewBase, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase ix5WebViewBase, String s, String s1, String s2) {

    }

    /**
     * Neither message is sent, so no choice about continuing is made here; onFormResubmission
     * behaves the same way.
     */
    @Override
    public void onTooManyRedirects(IX5WebViewBase ix5WebViewBase, Message message, Message message1) {

    }

    @Override
    public void onReceivedSslError(IX5WebViewBase ix5WebViewBase, SslErrorHandler sslErrorHandler, SslError sslError) {

    }
}
