/*
 * Extends the single-delegate web view client proxy into a chain. Extra IWebViewClient instances
 * can be registered, and each callback visits them in the order they were added before reaching
 * the inherited delegate through super. Callbacks that decide something stop early. The
 * shouldOverride methods return true as soon as one sub-client returns true, and the
 * shouldInterceptRequest methods return the first non-null response; in both cases later
 * sub-clients and the delegate are skipped. Notifications go to every sub-client and then to the
 * delegate. A create method from the parent must have run, or any call that reaches super fails on
 * a null delegate.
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

import java.util.ArrayList;
import java.util.List;

public class WebViewClientChain extends WebViewClientProxy {

    /**
     * Sub-clients in registration order. An ArrayList accepts the same client twice, and such a
     * client is then called twice per callback. Every callback iterates this list, so adding or
     * removing from inside a callback can make the for-each loop throw
     * ConcurrentModificationException.
     */
    protected List<IWebViewClient> clients = new ArrayList<>();

    /**
     * Appends to the end. A client added later is consulted after the earlier ones and can be
     * pre-empted by them in the deciding callbacks.
     */
    public void addSubWebViewClient(IWebViewClient client){
        clients.add(client);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a client added twice needs two
     * calls. Removing a client that was never added changes nothing.
     */
    public void removeSubWebViewClient(IWebViewClient client){
        clients.remove(client);
    }

    /**
     * Example: with clients [A, B], if A returns false and B returns true, true comes back and the
     * delegate never sees the URL. If every sub-client returns false, the delegate's answer
     * decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase iX5WebViewBase, String s) {
        for(IWebViewClient client : clients){
            if(client.shouldOverrideUrlLoading(iX5WebViewBase,s))
                return true;
        }
        return super.shouldOverrideUrlLoading(iX5WebViewBase,s);
    }

    /**
     * The same first-true-wins rule applies to the request-object overload. The two overloads are
     * independent, so a sub-client has to handle whichever one the engine calls.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IX5WebViewBase view, WebResourceRequest request) {
        for(IWebViewClient client : clients){
            if(client.shouldOverrideUrlLoading(view,request))
                return true;
        }
        return super.shouldOverrideUrlLoading(view,request);
    }

    /**
     * Notifications call the sub-clients first and the delegate last. If one sub-client throws,
     * the loop stops, and neither the later sub-clients nor the delegate are reached.
     */
    @Override
    public void onPageStarted(IX5WebViewBase iX5WebViewBase, String s, Bitmap bitmap) {
        for(IWebViewClient client : clients){
            client.onPageStarted(iX5WebViewBase,s,bitmap);
        }
        super.onPageStarted(iX5WebViewBase,s,bitmap);
    }

    @Override
    public void onPageFinished(IX5WebViewBase iX5WebViewBase, String s) {
        for(IWebViewClient client : clients){
            client.onPageFinished(iX5WebViewBase,s);
        }
        super.onPageFinished(iX5WebViewBase,s);
    }

    @Override
    public void onPageStarted(IX5WebViewBase iX5WebViewBase, int state, int errorType, String url, Bitmap favicon) {
        for(IWebViewClient client : clients){
            client.onPageStarted(iX5WebViewBase,state,errorType,url,favicon);
        }
        super.onPageStarted(iX5WebViewBase,state,errorType,url,favicon);
    }

    @Override
    public void onPageFinished(IX5WebViewBase iX5WebViewBase, int optimal, int errorType, String url) {
        for(IWebViewClient client : clients){
            client.onPageFinished(iX5WebViewBase,optimal,errorType,url);
        }
        super.onPageFinished(iX5WebViewBase,optimal,errorType,url);
    }

    @Override
    public void onReceivedError(IX5WebViewBase iX5WebViewBase, int i, String s, String s1) {
        for(IWebViewClient client : clients){
            client.onReceivedError(iX5WebViewBase,i,s,s1);
        }
        super.onReceivedError(iX5WebViewBase,i,s,s1);
    }

    /**
     * Each sub-client receives this error twice: once in the request form, and once in the older
     * code, description and URL form built from the same error object. A sub-client that handles
     * both forms will therefore act twice. The delegate, through super, gets only the request
     * form.
     */
    @Override
    public void onReceivedError(IX5WebViewBase view, WebResourceRequest request, WebResourceError error) {
        for(IWebViewClient client : clients){
            client.onReceivedError(view,request,error);
            // 同时回调旧版 onReceivedError 接口
            client.onReceivedError(view,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
        }
        super.onReceivedError(view,request,error);
    }

    @Override
    public void onReceivedHttpError(IX5WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
        for(IWebViewClient client : clients){
            client.onReceivedHttpError(view,request,errorResponse);
        }
        super.onReceivedHttpError(view,request,errorResponse);
    }

    @Override
    public void onLoadResource(IX5WebViewBase iX5WebViewBase, String s) {
        for(IWebViewClient client : clients){
            client.onLoadResource(iX5WebViewBase,s);
        }
        super.onLoadResource(iX5WebViewBase,s);
    }

    /**
     * Interception returns the first non-null response, so a sub-client that wants to let a
     * request through returns null. Example: with [A, B], if A returns null and B returns a
     * response, B's response is used and the delegate is never asked.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, WebResourceRequest webResourceRequest, Bundle bundle) {
        for(IWebViewClient client : clients){
            WebResourceResponse response = client.shouldInterceptRequest(iX5WebViewBase,webResourceRequest,bundle);
            if(response != null)
                return response;
        }
        return super.shouldInterceptRequest(iX5WebViewBase,webResourceRequest,bundle);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, final WebResourceRequest webResourceRequest) {
        for(IWebViewClient client : clients){
            WebResourceResponse response = client.shouldInterceptRequest(iX5WebViewBase,webResourceRequest);
            if(response != null)
                return response;
        }
        return super.shouldInterceptRequest(iX5WebViewBase,webResourceRequest);
    }

    /**
     * The same first-non-null rule applies to the URL-string overload. If every sub-client returns
     * null, the delegate's result, possibly null too, is returned.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(IX5WebViewBase iX5WebViewBase, String s) {
        for(IWebViewClient client : clients){
            WebResourceResponse response = client.shouldInterceptRequest(iX5WebViewBase,s);
            if(response != null)
                return response;
        }
        return super.shouldInterceptRequest(iX5WebViewBase,s);
    }

    @Override
    public void doUpdateVisitedHistory(IX5WebViewBase iX5WebViewBase, String s, boolean b) {
        for(IWebViewClient client : clients){
            client.doUpdateVisitedHistory(iX5WebViewBase,s,b);
        }
        super.doUpdateVisitedHistory(iX5WebViewBase,s,b);
    }

    @Override
    public void onFormResubmission(IX5WebViewBase iX5WebViewBase, Message message, Message message1) {
        for(IWebViewClient client : clients){
            client.onFormResubmission(iX5WebViewBase,message,message1);
        }
        super.onFormResubmission(iX5WebViewBase,message,message1);
    }

    /**
     * Every sub-client and then the delegate receive the same HttpAuthHandler, and the loop does
     * not stop after one of them acts on it.
     */
    @Override
    public void onReceivedHttpAuthRequest(IX5WebViewBase iX5WebViewBase, HttpAuthHandler httpAuthHandler, String s, String s1) {
        for(IWebViewClient client : clients){
            client.onReceivedHttpAuthRequest(iX5WebViewBase,httpAuthHandler,s,s1);
        }
        super.onReceivedHttpAuthRequest(iX5WebViewBase,httpAuthHandler,s,s1);
    }

    /**
     * The same SslErrorHandler goes to each sub-client and then to the delegate. Nothing here
     * limits the decision to a single responder.
     */
    @Override
    public void onReceivedSslError(IX5WebViewBase iX5WebViewBase, SslErrorHandler sslErrorHandler, SslError sslError) {
        for(IWebViewClient client : clients){
            client.onReceivedSslError(iX5WebViewBase,sslErrorHandler,sslError);
        }
        super.onReceivedSslError(iX5WebViewBase,sslErrorHandler,sslError);
    }

    @Override
    public void onReceivedClientCertRequest(IX5WebViewBase iX5WebViewBase, ClientCertRequest clientCertRequest) {
        for(IWebViewClient client : clients){
            client.onReceivedClientCertRequest(iX5WebViewBase,clientCertRequest);
        }
        super.onReceivedClientCertRequest(iX5WebViewBase,clientCertRequest);
    }

    @Override
    public void onScaleChanged(IX5WebViewBase iX5WebViewBase, float v_old, float v) {
        for(IWebViewClient client : clients){
            client.onScaleChanged(iX5WebViewBase,v_old,v);
        }
        super.onScaleChanged(iX5WebViewBase,v_old,v);
    }

    @Override
    public void onUnhandledKeyEvent(IX5WebViewBase iX5WebViewBase, KeyEvent keyEvent) {
        for(IWebViewClient client : clients){
            client.onUnhandledKeyEvent(iX5WebViewBase,keyEvent);
        }
        super.onUnhandledKeyEvent(iX5WebViewBase,keyEvent);
    }

    /**
     * Key events follow the first-true-wins rule: a sub-client returning true hides the event from
     * later sub-clients and from the delegate.
     */
    @Override
    public boolean shouldOverrideKeyEvent(IX5WebViewBase iX5WebViewBase, KeyEvent keyEvent) {
        for(IWebViewClient client : clients){
            if(client.shouldOverrideKeyEvent(iX5WebViewBase,keyEvent))
                return true;
        }
        return super.shouldOverrideKeyEvent(iX5WebViewBase,keyEvent);
    }

    @Override
    public void onTooManyRedirects(IX5WebViewBase iX5WebViewBase, Message message, Message message1) {
        for(IWebViewClient client : clients){
            client.onTooManyRedirects(iX5WebViewBase,message,message1);
        }
        super.onTooManyRedirects(iX5WebViewBase,message,message1);
    }

    @Override
    public void onReceivedLoginRequest(IX5WebViewBase iX5WebViewBase, String s, String s1, String s2) {
        for(IWebViewClient client : clients){
            client.onReceivedLoginRequest(iX5WebViewBase,s,s1,s2);
        }
        super.onReceivedLoginRequest(iX5WebViewBase,s,s1,s2);
    }

    @Override
    public void onContentSizeChanged(IX5WebViewBase iX5WebViewBase, int width, int height) {
        for(IWebViewClient client : clients){
            client.onContentSizeChanged(iX5WebViewBase, width, height);
        }
        super.onContentSizeChanged(iX5WebViewBase, width, height);
    }

    /**
     * Blank-screen reports reach every sub-client with the same URL and int before the delegate
     * receives them.
     */
    @Override
    public void onDetectedBlankScreen(IX5WebViewBase iX5WebViewBase, String s, int i) {
        for(IWebViewClient client : clients){
            client.onDetectedBlankScreen(iX5WebViewBase, s, i);
        }
        super.onDetectedBlankScreen(iX5WebViewBase, s, i);
    }

    /**
     * As with the other notifications, every sub-client learns that the page is visible before the
     * delegate does.
     */
    @Override
    public void onPageCommitVisible(IX5WebViewBase iX5WebViewBase, String s) {
        for(IWebViewClient client : clients){
            client.onPageCommitVisible(iX5WebViewBase,s);
        }
        super.onPageCommitVisible(iX5WebViewBase,s);
    }

}
