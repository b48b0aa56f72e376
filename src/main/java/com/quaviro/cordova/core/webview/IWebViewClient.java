/*
 * Adapts a platform android.webkit.WebViewClient so it can be installed where an IX5WebViewClient
 * is expected. The static factory fromSystem returns an anonymous implementation that handles each
 * X5 callback the same way: it unwraps the X5 view and argument objects to their platform
 * counterparts, calls the matching method on the wrapped client, and wraps any platform result
 * again. Every unwrap is a cast to a type from SystemWebViewWrapper or SystemWebViewClientWrapper,
 * so the adapter works only when the engine hands it objects created by those wrappers. Two X5
 * events have no platform equivalent and throw instead of forwarding.
 */
package com.quaviro.cordova.core.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewClientWrapper;
import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Combines the X5 client contract with a factory for bridging a platform client; the interface
 * declares no abstract methods of its own.
 */
public interface IWebViewClient extends IX5WebViewClient {
    /**
     * The returned object captures webViewClient, and every forwarding method calls it, so a null
     * argument fails on the first callback rather than here.
     */
    public static IWebViewClient fromSystem(WebViewClient webViewClient){
        return new IWebViewClient() {

            // Recovers the platform WebView behind the X5 view; throws ClassCastException if the
            // view is not a SystemWebViewWrapper, so this adapter must only serve views built by
            // that wrapper.
            protected WebView asWebView(IX5WebViewBase webView){
                return ((SystemWebViewWrapper)webView).getWebView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, String url) {
                return webViewClient.shouldOverrideUrlLoading(asWebView(view), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase view, WebResourceRequest request) {
                // Requests go the other way: the X5 request is wrapped in a proxy the platform
                // client can read, rather than unwrapped by cast.
                return webViewClient.shouldOverrideUrlLoading(asWebView(view), new SystemWebViewClientWrapper.SystemWebResourceRequestProxy(request));
            }

            @Override
            public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(asWebView(view), url, favicon);
            }

            @Override
            public void onPageFinished(IX5WebViewBase view, String url) {
                webViewClient.onPageFinished(asWebView(view), url);
            }

            @Override
            public void onPageStarted(IX5WebViewBase iX5WebViewBase, int i, int i1, String s, Bitmap bitmap) {
                // The two int arguments of this X5 overload have no platform counterpart and are
                // dropped, so the call lands on the same platform onPageStarted as the
                // three-argument form.
                webViewClient.onPageStarted(asWebView(iX5WebViewBase), s, bitmap);
            }

            @Override
            public void onPageFinished(IX5WebViewBase iX5WebViewBase, int i, int i1, String s) {
                // Likewise drops both int arguments and reports only the URL.
                webViewClient.onPageFinished(asWebView(iX5WebViewBase), s);
            }

            @Override
            public void onContentSizeChanged(IX5WebViewBase iX5WebViewBase, int i, int i1) {
                // Any call to this method or to onDetectedBlankScreen throws
                // UnsupportedOperationException, because WebViewClient has no matching callback to
                // forward to.
                throw new UnsupportedOperationException();
            }

            @Override
            public void onDetectedBlankScreen(IX5WebViewBase iX5WebViewBase, String s, int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onReceivedError(IX5WebViewBase view, int errorCode, String description, String failingUrl) {
                webViewClient.onReceivedError(asWebView(view), errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(IX5WebViewBase view, WebResourceRequest request, WebResourceError error) {
                // The X5 error must be a SystemWebResourceErrorWrapper; its underlying platform
                // error is passed on unchanged, while the request is wrapped in a proxy as above.
                android.webkit.WebResourceError webResourceError = ((SystemWebViewClientWrapper.SystemWebResourceErrorWrapper)error).getSysWebResourceError();
                webViewClient.onReceivedError(asWebView(view), new SystemWebViewClientWrapper.SystemWebResourceRequestProxy(request), webResourceError);
            }

            @Override
            public void onReceivedHttpError(IX5WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP errors follow the same pattern: the response is unwrapped by cast, so a
                // response not created by SystemWebResourceResponseWrapper raises
                // ClassCastException.
                android.webkit.WebResourceResponse webResourceResponse = ((SystemWebViewClientWrapper.SystemWebResourceResponseWrapper)errorResponse).getSysWebResourceResponse();
                webViewClient.onReceivedHttpError(asWebView(view), new SystemWebViewClientWrapper.SystemWebResourceRequestProxy(request), webResourceResponse);
            }

            @Override
            public void onLoadResource(IX5WebViewBase view, String url) {
                webViewClient.onLoadResource(asWebView(view), url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request, Bundle extraInfo) {
                // The Bundle of extra info is not forwarded, so this overload behaves exactly like
                // the two-argument one.
                android.webkit.WebResourceResponse ret = webViewClient.shouldInterceptRequest(asWebView(view), new SystemWebViewClientWrapper.SystemWebResourceRequestProxy(request));
                // A null from the platform client means it declined to intercept. Null is returned
                // as is so the engine loads the resource itself, and only a real response is
                // wrapped for X5.
                if(ret == null){
                    return null;
                }
                return new SystemWebViewClientWrapper.SystemWebResourceResponseWrapper(ret);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, WebResourceRequest request) {
                android.webkit.WebResourceResponse ret = webViewClient.shouldInterceptRequest(asWebView(view), new SystemWebViewClientWrapper.SystemWebResourceRequestProxy(request));
                if(ret == null){
                    return null;
                }
                return new SystemWebViewClientWrapper.SystemWebResourceResponseWrapper(ret);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase view, String url) {
                // The URL-only overload forwards the raw string and passes a null result through
                // in the same way.
                android.webkit.WebResourceResponse ret = webViewClient.shouldInterceptRequest(asWebView(view), url);
                if(ret == null){
                    return null;
                }
                return new SystemWebViewClientWrapper.SystemWebResourceResponseWrapper(ret);
            }

            @Override
            public void doUpdateVisitedHistory(IX5WebViewBase view, String url, boolean isReload) {
                webViewClient.doUpdateVisitedHistory(asWebView(view), url, isReload);
            }

            @Override
            public void onFormResubmission(IX5WebViewBase view, Message dontResend, Message resend) {
                // The Message objects are handed on untouched, and the platform client decides
                // which of the two to send.
                webViewClient.onFormResubmission(asWebView(view), dontResend, resend);
            }

            @Override
            public void onReceivedHttpAuthRequest(IX5WebViewBase view, HttpAuthHandler handler, String host, String realm) {
                // Auth, SSL and client-certificate handlers are unwrapped to their platform
                // objects. Whatever the platform client calls on them, such as proceed or cancel,
                // therefore acts directly on the underlying request.
                android.webkit.HttpAuthHandler sysHandler = ((SystemWebViewClientWrapper.SystemHttpAuthHandlerWrapper)handler).getSysHttpAuthHandler();
                webViewClient.onReceivedHttpAuthRequest(asWebView(view), sysHandler, host, realm);
            }

            @Override
            public void onReceivedSslError(IX5WebViewBase view, SslErrorHandler handler, SslError error) {
                // Both the handler and the error must come from SystemWebViewClientWrapper, and
                // either cast can fail on its own.
                android.webkit.SslErrorHandler sysHandler = ((SystemWebViewClientWrapper.SystemSslErrorHandlerWrapper)handler).getSysSslErrorHandler();
                android.net.http.SslError sysError = ((SystemWebViewClientWrapper.SystemSslErrorWrapper)error).getSysSslError();
                webViewClient.onReceivedSslError(asWebView(view), sysHandler, sysError);
            }

            @Override
            public void onReceivedClientCertRequest(IX5WebViewBase view, ClientCertRequest request) {
                android.webkit.ClientCertRequest sysRequest = ((SystemWebViewClientWrapper.SystemClientCertRequestWrapper)request).getSysClientCertRequest();
                webViewClient.onReceivedClientCertRequest(asWebView(view), sysRequest);
            }

            @Override
            public void onScaleChanged(IX5WebViewBase view, float oldScale, float newScale) {
                webViewClient.onScaleChanged(asWebView(view), oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(IX5WebViewBase view, KeyEvent event) {
                webViewClient.onUnhandledKeyEvent(asWebView(view), event);
            }

            @Override
            public boolean shouldOverrideKeyEvent(IX5WebViewBase view, KeyEvent event) {
                // The boolean is returned unchanged, so a true from the platform client tells X5
                // that the key event was handled there.
                return webViewClient.shouldOverrideKeyEvent(asWebView(view), event);
            }

            @Override
            public void onTooManyRedirects(IX5WebViewBase view, Message cancelMsg, Message continueMsg) {
                webViewClient.onTooManyRedirects(asWebView(view), cancelMsg, continueMsg);
            }

            @Override
            public void onReceivedLoginRequest(IX5WebViewBase view, String realm, String account, String args) {
                webViewClient.onReceivedLoginRequest(asWebView(view), realm, account, args);
            }

            @Override
            public void onPageCommitVisible(IX5WebViewBase view, String url) {
                webViewClient.onPageCommitVisible(asWebView(view), url);
            }

        };
    }
}
