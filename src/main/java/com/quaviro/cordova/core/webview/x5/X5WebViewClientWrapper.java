/*
 * Bridges X5 web view client callbacks in both directions between the raw X5 WebView and the
 * engine-neutral IWebView layer. createX5WebViewClientWrapper returns an X5WebViewClient subclass.
 * Each of its overrides wraps the raw WebView in a new X5WebViewWrapper and forwards the call to
 * the shared WebViewClientProxy, returning the proxy's result. Before building that subclass it
 * calls createCoreClient, which stores in coreClient an IWebViewClient going the other way: it
 * unwraps an X5WebViewWrapper back to its WebView and delegates to a plain X5WebViewClient built
 * for the same engine. getCoreClient returns that adapter, so it is null until
 * createX5WebViewClientWrapper or createCoreClient has run.
 */
package com.quaviro.cordova.core.webview.x5;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.cordova.core.webview.WebViewClientProxy;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.engine.x5.X5WebViewClient;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public class X5WebViewClientWrapper {

    /**
     * Receives every callback overridden in the client built by createX5WebViewClientWrapper. The
     * overrides read it through X5WebViewClientWrapper.this at call time, so assigning a different
     * proxy later redirects callbacks from clients that already exist.
     */
    protected WebViewClientProxy proxy;
    /**
     * Engine handed to every X5WebViewWrapper made in createWebViewWrapper. This is the
     * constructor's engine, not the engine argument of createX5WebViewClientWrapper, so the two
     * differ if callers pass different engines.
     */
    protected X5WebViewEngine parentEngine;
    /**
     * Set only by createCoreClient and replaced on each of its calls; null before the first call.
     */
    protected IWebViewClient coreClient;

    /**
     * Stores only the engine and the proxy; no client of either kind exists until
     * createX5WebViewClientWrapper is called.
     */
    public X5WebViewClientWrapper(X5WebViewEngine parentEngine, WebViewClientProxy proxy) {
        this.parentEngine = parentEngine;
        this.proxy = proxy;
    }

    /**
     * Builds a fresh X5WebViewClient for engine and an IWebViewClient adapter over it, then
     * overwrites coreClient. The adapter methods unwrap the view with asWebView and pass the
     * remaining arguments through unchanged, returning the delegate's result where there is one.
     */
    protected void createCoreClient(X5WebViewEngine engine) {
        // Calls on this plain instance reach X5WebViewClient's own implementations, not the
        // proxy-forwarding overrides of the subclass returned by createX5WebViewClientWrapper, so
        // going through coreClient does not loop back into the proxy via those overrides.
        final X5WebViewClient x5Client = new X5WebViewClient(engine);
        this.coreClient = new IWebViewClient() {
            // Precondition: the view argument must be an X5WebViewWrapper, such as one made by
            // createWebViewWrapper. Any other IX5WebViewBase raises ClassCastException, and null
            // passes the cast but then raises NullPointerException on getWebView.
            protected WebView asWebView(IX5WebViewBase webView) {
                return ((X5WebViewWrapper) webView).getWebView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase x5WebViewBase, String s) {
                // Both shouldOverrideUrlLoading forms return the delegate's decision unchanged;
                // true means X5WebViewClient has taken over the navigation.
                return x5Client.shouldOverrideUrlLoading(asWebView(x5WebViewBase), s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IX5WebViewBase x5WebViewBase, WebResourceRequest webResourceRequest) {
                return x5Client.shouldOverrideUrlLoading(asWebView(x5WebViewBase), webResourceRequest);
            }

            @Override
            public void onPageStarted(IX5WebViewBase x5WebViewBase, String s, Bitmap bitmap) {
                x5Client.onPageStarted(asWebView(x5WebViewBase), s, bitmap);
            }

            @Override
            public void onPageFinished(IX5WebViewBase x5WebViewBase, String s) {
                x5Client.onPageFinished(asWebView(x5WebViewBase), s);
            }

            // The two int arguments are dropped, and the call goes to the same three-argument
            // X5WebViewClient method as the overload above, so both onPageStarted forms behave
            // alike.
            @Override
            public void onPageStarted(IX5WebViewBase x5WebViewBase, int i, int i1, String s, Bitmap bitmap) {
                x5Client.onPageStarted(asWebView(x5WebViewBase), s, bitmap);
            }

            // As with onPageStarted, the int arguments are dropped and only the view and URL reach
            // the delegate.
            @Override
            public void onPageFinished(IX5WebViewBase x5WebViewBase, int i, int i1, String s) {
                x5Client.onPageFinished(asWebView(x5WebViewBase), s);
            }

            @Override
            public void onReceivedError(IX5WebViewBase x5WebViewBase, int i, String s, String s1) {
                x5Client.onReceivedError(asWebView(x5WebViewBase), i, s, s1);
            }

            @Override
            public void onReceivedError(IX5WebViewBase x5WebViewBase, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                x5Client.onReceivedError(asWebView(x5WebViewBase), webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedHttpError(IX5WebViewBase x5WebViewBase, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                x5Client.onReceivedHttpError(asWebView(x5WebViewBase), webResourceRequest, webResourceResponse);
            }

            @Override
            public void onLoadResource(IX5WebViewBase x5WebViewBase, String s) {
                x5Client.onLoadResource(asWebView(x5WebViewBase), s);
            }

            // The Bundle passes through to X5WebViewClient's three-argument overload. The subclass
            // in createX5WebViewClientWrapper overrides only the String and WebResourceRequest
            // forms of shouldInterceptRequest, so this form has no proxy-forwarding counterpart
            // there.
            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebViewBase, WebResourceRequest webResourceRequest, Bundle bundle) {
                return x5Client.shouldInterceptRequest(asWebView(x5WebViewBase), webResourceRequest, bundle);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebViewBase, WebResourceRequest webResourceRequest) {
                return x5Client.shouldInterceptRequest(asWebView(x5WebViewBase), webResourceRequest);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IX5WebViewBase x5WebViewBase, String s) {
                return x5Client.shouldInterceptRequest(asWebView(x5WebViewBase), s);
            }

            @Override
            public void doUpdateVisitedHistory(IX5WebViewBase x5WebViewBase, String s, boolean b) {
                x5Client.doUpdateVisitedHistory(asWebView(x5WebViewBase), s, b);
            }

            @Override
            public void onFormResubmission(IX5WebViewBase x5WebViewBase, Message message, Message message1) {
                x5Client.onFormResubmission(asWebView(x5WebViewBase), message, message1);
            }

            @Override
            public void onReceivedHttpAuthRequest(IX5WebViewBase x5WebViewBase, HttpAuthHandler httpAuthHandler, String s, String s1) {
                x5Client.onReceivedHttpAuthRequest(asWebView(x5WebViewBase), httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedSslError(IX5WebViewBase x5WebViewBase, SslErrorHandler sslErrorHandler, SslError sslError) {
                x5Client.onReceivedSslError(asWebView(x5WebViewBase), sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedClientCertRequest(IX5WebViewBase x5WebViewBase, ClientCertRequest clientCertRequest) {
                x5Client.onReceivedClientCertRequest(asWebView(x5WebViewBase), clientCertRequest);
            }

            @Override
            public void onScaleChanged(IX5WebViewBase x5WebViewBase, float v, float v1) {
                x5Client.onScaleChanged(asWebView(x5WebViewBase), v, v1);
            }

            @Override
            public void onUnhandledKeyEvent(IX5WebViewBase x5WebViewBase, KeyEvent keyEvent) {
                x5Client.onUnhandledKeyEvent(asWebView(x5WebViewBase), keyEvent);
            }

            @Override
            public boolean shouldOverrideKeyEvent(IX5WebViewBase x5WebViewBase, KeyEvent keyEvent) {
                return x5Client.shouldOverrideKeyEvent(asWebView(x5WebViewBase), keyEvent);
            }

            @Override
            public void onTooManyRedirects(IX5WebViewBase x5WebViewBase, Message message, Message message1) {
                x5Client.onTooManyRedirects(asWebView(x5WebViewBase), message, message1);
            }

            @Override
            public void onReceivedLoginRequest(IX5WebViewBase x5WebViewBase, String s, String s1, String s2) {
                x5Client.onReceivedLoginRequest(asWebView(x5WebViewBase), s, s1, s2);
            }

            @Override
            public void onContentSizeChanged(IX5WebViewBase x5WebViewBase, int i, int i1) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onDetectedBlankScreen(IX5WebViewBase x5WebViewBase, String s, int i) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onPageCommitVisible(IX5WebViewBase x5WebViewBase, String s) {
                x5Client.onPageCommitVisible(asWebView(x5WebViewBase), s);
            }
        };
    }

    /**
     * Returns a new client on every call and rebuilds coreClient first. Calling it twice therefore
     * leaves coreClient tied to the second engine, while the first returned client keeps
     * forwarding to the same proxy. Callbacks not overridden below keep X5WebViewClient's
     * inherited behavior.
     */
    public X5WebViewClient createX5WebViewClientWrapper(X5WebViewEngine engine) {
        this.createCoreClient(engine);
        return new X5WebViewClient(engine) {
            // Makes a new wrapper for each callback, so the IWebView the proxy sees is a different
            // object each time, even for the same WebView. To tell views apart, compare the
            // results of getWebView(), not the wrappers.
            X5WebViewWrapper createWebViewWrapper(WebView webView) {
                return new X5WebViewWrapper(parentEngine, webView);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
                X5WebViewClientWrapper.this.proxy.onReceivedHttpAuthRequest(createWebViewWrapper(webView), handler, host, realm);
            }

            @Override
            public void onReceivedClientCertRequest(WebView webView, ClientCertRequest request) {
                X5WebViewClientWrapper.this.proxy.onReceivedClientCertRequest(createWebViewWrapper(webView), request);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                X5WebViewClientWrapper.this.proxy.onPageStarted(createWebViewWrapper(webView), s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                X5WebViewClientWrapper.this.proxy.onPageFinished(createWebViewWrapper(view), url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                X5WebViewClientWrapper.this.proxy.onReceivedError(createWebViewWrapper(view), errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                X5WebViewClientWrapper.this.proxy.onReceivedSslError(createWebViewWrapper(view), handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return X5WebViewClientWrapper.this.proxy.shouldInterceptRequest(createWebViewWrapper(view), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return X5WebViewClientWrapper.this.proxy.shouldOverrideUrlLoading(createWebViewWrapper(view), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Example: on API 23, if the proxy returns false for a request, the URL is read
                // from request.getUrl() and the String overload decides instead. On API 20 or
                // below, or when the proxy returns true, retval is returned as it stands.
                boolean retval = X5WebViewClientWrapper.this.proxy.shouldOverrideUrlLoading(createWebViewWrapper(view), request);
                // Not handled: fall back to the URL-based overload
                if (!retval && Build.VERSION.SDK_INT >= 21) {
                    // Calls this subclass's own String overload, not X5WebViewClient's, so the URL
                    // is offered to the proxy a second time with a new wrapper, and that answer
                    // replaces false.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return retval;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                X5WebViewClientWrapper.this.proxy.onLoadResource(createWebViewWrapper(view), url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                X5WebViewClientWrapper.this.proxy.onPageCommitVisible(createWebViewWrapper(view), url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return X5WebViewClientWrapper.this.proxy.shouldInterceptRequest(createWebViewWrapper(view), request);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                X5WebViewClientWrapper.this.proxy.onTooManyRedirects(createWebViewWrapper(view), cancelMsg, continueMsg);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                X5WebViewClientWrapper.this.proxy.onReceivedError(createWebViewWrapper(view), request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                X5WebViewClientWrapper.this.proxy.onReceivedHttpError(createWebViewWrapper(view), request, response);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                X5WebViewClientWrapper.this.proxy.onFormResubmission(createWebViewWrapper(view), dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                X5WebViewClientWrapper.this.proxy.doUpdateVisitedHistory(createWebViewWrapper(view), url, isReload);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return X5WebViewClientWrapper.this.proxy.shouldOverrideKeyEvent(createWebViewWrapper(view), event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                X5WebViewClientWrapper.this.proxy.onUnhandledKeyEvent(createWebViewWrapper(view), event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                X5WebViewClientWrapper.this.proxy.onScaleChanged(createWebViewWrapper(view), oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                X5WebViewClientWrapper.this.proxy.onReceivedLoginRequest(createWebViewWrapper(view), realm, account, args);
            }
        };
    }

    /**
     * Returns null until createCoreClient has run. After each createX5WebViewClientWrapper call it
     * returns the adapter over that call's engine.
     */
    public IWebViewClient getCoreClient() {
        return coreClient;
    }

}
