package com.quaviro.cordova.core.webview.webkit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.cordova.core.webview.WebViewClientProxy;

import java.io.InputStream;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SystemWebViewClientWrapper {
    protected SystemWebViewEngine parentEngine;
    protected WebViewClientProxy proxy;
    protected IWebViewClient coreClient;
    
    public SystemWebViewClientWrapper(SystemWebViewEngine parentEngine, WebViewClientProxy proxy) {
        this.parentEngine = parentEngine;
        this.proxy = proxy;
    }

    protected void createCoreClient(SystemWebViewEngine engine) {
        coreClient = IWebViewClient.fromSystem(new SystemWebViewClient(engine));
    }

    public SystemWebViewClient createSystemWebViewClientWrapper(SystemWebViewEngine engine) {
        createCoreClient(engine);
        return new SystemWebViewClient(engine){

            SystemWebViewWrapper createWebViewWrapper(WebView view) {
                return new SystemWebViewWrapper(parentEngine, view);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                proxy.onReceivedHttpAuthRequest(createWebViewWrapper(view), new SystemHttpAuthHandlerWrapper(handler), host, realm);
            }

            /**
             * Notify the host application to handle a client certificate request.
             *
             * @param view    The WebView that is initiating the callback.
             * @param request An instance of ClientCertRequest
             */
            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                proxy.onReceivedClientCertRequest(createWebViewWrapper(view), new SystemClientCertRequestWrapper(request));
            }

            /**
             * Notify the host application that a page has started loading.
             * This method is called once for each main frame load so a page with iframes or framesets will call onPageStarted one time for the main frame. This also means that onPageStarted will not be called when the contents of an embedded frame changes, i.e. clicking a link whose target is an iframe.
             *
             * @param view    The WebView that is initiating the callback.
             * @param url     The url to be loaded.
             * @param favicon The favicon for this page if it already exists in the database.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                proxy.onPageStarted(createWebViewWrapper(view), url, favicon);
            }

            /**
             * Notify the host application that a page has finished loading.
             * This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The url of the page.
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                proxy.onPageFinished(createWebViewWrapper(view), url);
            }

            /**
             * Report an error to the host application.
             * These errors are unrecoverable (i.e. the main resource is unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
             *
             * @param view        The WebView that is initiating the callback.
             * @param errorCode   The error code corresponding to an ERROR_ value.
             * @param description A String describing the error.
             * @param failingUrl  The url that failed to load.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                proxy.onReceivedError(createWebViewWrapper(view), errorCode, description, failingUrl);
            }

            /**
             * Notify the host application that an SSL error occurred while loading a resource.
             * The host application must call either handler.cancel() or handler.proceed().
             *
             * @param view    The WebView that is initiating the callback.
             * @param handler An SslErrorHandler object that will handle the user's response.
             * @param error   The SSL error object.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                proxy.onReceivedSslError(createWebViewWrapper(view), new SystemSslErrorHandlerWrapper(handler), new SystemSslErrorWrapper(error));
            }

            /**
             * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView. Return true means the host application handles the url, while return false means the current WebView handles the url.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The url to be loaded.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return proxy.shouldOverrideUrlLoading(createWebViewWrapper(view), url);
            }


            /**
             * 代理未处理时，交给{@link android.webkit.WebViewClient#shouldOverrideUrlLoading(WebView, String)}处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                boolean consume = proxy.shouldOverrideUrlLoading(createWebViewWrapper(webView), new SystemWebResourceRequestWrapper(request));
                if (!consume && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    consume = this.shouldOverrideUrlLoading(webView, request.getUrl().toString());
                }
                return consume;
            }

            /**
             * Notify the host application that the WebView will load the resource specified by the given url.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The url of the resource the WebView will load.
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                proxy.onLoadResource(createWebViewWrapper(view), url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                proxy.onPageCommitVisible(createWebViewWrapper(view), url);
            }

            /**
             * Notify the host application of a resource request and allow the application to return the data. If the return value is null, the WebView will continue to load the resource as usual. Otherwise, the return response and data will be used.
             *
             * @param view The WebView that is initiating the callback.
             * @param url  The resource url to be fetched.
             */
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = proxy.shouldInterceptRequest(createWebViewWrapper(view), url);
                return resourceResponse == null ? null : ((SystemWebResourceResponseWrapper) resourceResponse).getSysWebResourceResponse();
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = proxy.shouldInterceptRequest(createWebViewWrapper(view), new SystemWebResourceRequestWrapper(request));
                return resourceResponse == null ? null : ((SystemWebResourceResponseWrapper) resourceResponse).getSysWebResourceResponse();
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                proxy.onTooManyRedirects(createWebViewWrapper(view), cancelMsg, continueMsg);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                proxy.onReceivedError(createWebViewWrapper(view), new SystemWebResourceRequestWrapper(request), new SystemWebResourceErrorWrapper(error));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                proxy.onReceivedHttpError(createWebViewWrapper(view), new SystemWebResourceRequestWrapper(request), new SystemWebResourceResponseWrapper(errorResponse));
            }


            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                proxy.onFormResubmission(createWebViewWrapper(view), dontResend, resend);
            }





            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                proxy.doUpdateVisitedHistory(createWebViewWrapper(view), url, isReload);
            }

            /**
             * Give the host application a chance to handle the key event synchronously.
             *
             * @param view  The WebView that is initiating the callback.
             * @param event The key event.
             */
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return proxy.shouldOverrideKeyEvent(createWebViewWrapper(view), event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                proxy.onUnhandledKeyEvent(createWebViewWrapper(view), event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                proxy.onScaleChanged(createWebViewWrapper(view), oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                proxy.onReceivedLoginRequest(createWebViewWrapper(view), realm, account, args);
            }

            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public void onSafeBrowsingHit(WebView webView, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                throw new UnsupportedOperationException();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.O)
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Log the lost render process and report it as handled
                    Log.e("SystemWebViewClient", detail.toString());
                    return true;
                }
                return super.onRenderProcessGone(webView, detail);
            }
        };
    }

    public IWebViewClient getCoreClient() {
        return coreClient;
    }

    class SystemWebResourceRequestWrapper implements com.tencent.smtt.export.external.interfaces.WebResourceRequest {
        protected WebResourceRequest webResourceRequest;

        public SystemWebResourceRequestWrapper(WebResourceRequest webResourceRequest) {
            this.webResourceRequest = webResourceRequest;
        }

        @Override
        public Uri getUrl() {
            return webResourceRequest.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return webResourceRequest.isForMainFrame();
        }

        @Override
        public boolean isRedirect() {
            return webResourceRequest.isRedirect();
        }

        @Override
        public boolean hasGesture() {
            return webResourceRequest.hasGesture();
        }

        @Override
        public String getMethod() {
            return webResourceRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return webResourceRequest.getRequestHeaders();
        }
    }

    /**
     * 客户端证书请求包装类
     */
    public static class SystemClientCertRequestWrapper extends com.tencent.smtt.export.external.interfaces.ClientCertRequest {

        protected ClientCertRequest sysClientCertRequest;

        public SystemClientCertRequestWrapper(ClientCertRequest sysClientCertRequest) {
            this.sysClientCertRequest = sysClientCertRequest;
        }

        /**
         * 系统客户端证书请求
         *
         * @return android.webkit.ClientCertRequest
         */
        public ClientCertRequest getSysClientCertRequest() {
            return sysClientCertRequest;
        }

        public String[] getKeyTypes() {
            return sysClientCertRequest.getKeyTypes();
        }

        public Principal[] getPrincipals() {
            return sysClientCertRequest.getPrincipals();
        }

        public String getHost() {
            return sysClientCertRequest.getHost();
        }

        public int getPort() {
            return sysClientCertRequest.getPort();
        }

        public void proceed(PrivateKey privateKey, X509Certificate[] x509Certificates) {
            sysClientCertRequest.proceed(privateKey, x509Certificates);
        }

        public void ignore() {
            sysClientCertRequest.ignore();
        }

        public void cancel() {
            sysClientCertRequest.cancel();
        }
    }

    public static class SystemSslErrorWrapper implements com.tencent.smtt.export.external.interfaces.SslError {

        protected SslError sysSslError;

        public SystemSslErrorWrapper(SslError sysSslError) {
            this.sysSslError = sysSslError;
        }

        /**
         * 系统SSL错误
         * 
         * @return android.net.http.SslError
         */
        public SslError getSysSslError() {
            return sysSslError;
        }

        @Override
        public SslCertificate getCertificate() {
            return sysSslError.getCertificate();
        }

        @Override
        public boolean addError(int error) {
            return sysSslError.addError(error);
        }

        @Override
        public boolean hasError(int error) {
            return sysSslError.hasError(error);
        }

        @Override
        public int getPrimaryError() {
            return sysSslError.getPrimaryError();
        }

        @Override
        public String getUrl() {
            return sysSslError.getUrl();
        }
    }

    public static class SystemHttpAuthHandlerWrapper implements com.tencent.smtt.export.external.interfaces.HttpAuthHandler {

        protected HttpAuthHandler sysHttpAuthHandler;


        public SystemHttpAuthHandlerWrapper(HttpAuthHandler sysHttpAuthHandler) {
            this.sysHttpAuthHandler = sysHttpAuthHandler;
        }

        /**
         * 获取系统Http认证处理
         * 
         * @return android.webkit.HttpAuthHandler
         */
        public HttpAuthHandler getSysHttpAuthHandler() {
            return sysHttpAuthHandler;
        }

        @Override
        public void proceed(String userName, String password) {
            sysHttpAuthHandler.proceed(userName, password);
        }

        @Override
        public void cancel() {
            sysHttpAuthHandler.cancel();
        }

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return sysHttpAuthHandler.useHttpAuthUsernamePassword();
        }
    }

    public static class SystemSslErrorHandlerWrapper implements com.tencent.smtt.export.external.interfaces.SslErrorHandler {

        protected SslErrorHandler sysSslErrorHandler;

        public SystemSslErrorHandlerWrapper(SslErrorHandler sysSslErrorHandler) {
            this.sysSslErrorHandler = sysSslErrorHandler;
        }

        /**
         * 获取系统SslErrorHandler
         * 
         * @return android.webkit.SslErrorHandler
         */
        public SslErrorHandler getSysSslErrorHandler() {
            return sysSslErrorHandler;
        }

        @Override
        public void proceed() {
            sysSslErrorHandler.proceed();
        }

        @Override
        public void cancel() {
            sysSslErrorHandler.cancel();
        }
    }

    public static class SystemWebResourceResponseWrapper extends com.tencent.smtt.export.external.interfaces.WebResourceResponse {
        protected WebResourceResponse sysWebResourceResponse;

        public SystemWebResourceResponseWrapper(WebResourceResponse sysWebResourceResponse) {
            this.sysWebResourceResponse = sysWebResourceResponse;
        }

        public WebResourceResponse getSysWebResourceResponse() {
            return sysWebResourceResponse;
        }

        public void setMimeType(String mimeType) {
            sysWebResourceResponse.setMimeType(mimeType);
        }

        public String getMimeType() {
            return sysWebResourceResponse.getMimeType();
        }

        public void setEncoding(String encoding) {
            sysWebResourceResponse.setEncoding(encoding);
        }

        public String getEncoding() {
            return sysWebResourceResponse.getEncoding();
        }

        public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
            sysWebResourceResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }

        public int getStatusCode() {
            return sysWebResourceResponse.getStatusCode();
        }

        public String getReasonPhrase() {
            return sysWebResourceResponse.getReasonPhrase();
        }

        public void setResponseHeaders(Map<String, String> headers) {
            sysWebResourceResponse.setResponseHeaders(headers);
        }

        public Map<String, String> getResponseHeaders() {
            return sysWebResourceResponse.getResponseHeaders();
        }

        public void setData(InputStream data) {
            sysWebResourceResponse.setData(data);
        }

        public InputStream getData() {
            return sysWebResourceResponse.getData();
        }
    }

    public static class SystemWebResourceRequestProxy implements WebResourceRequest {
        protected com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest;

        public SystemWebResourceRequestProxy(com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
            this.webResourceRequest = webResourceRequest;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Uri getUrl() {
            return webResourceRequest.getUrl();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean isForMainFrame() {
            return webResourceRequest.isForMainFrame();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean isRedirect() {
            return webResourceRequest.isRedirect();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean hasGesture() {
            return webResourceRequest.hasGesture();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public String getMethod() {
            return webResourceRequest.getMethod();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Map<String, String> getRequestHeaders() {
            return webResourceRequest.getRequestHeaders();
        }
    }

    public static class SystemWebResourceErrorWrapper extends com.tencent.smtt.export.external.interfaces.WebResourceError {

        protected WebResourceError sysWebResourceError;

        public SystemWebResourceErrorWrapper(WebResourceError sysWebResourceError) {
            this.sysWebResourceError = sysWebResourceError;
        }

        public WebResourceError getSysWebResourceError() {
            return sysWebResourceError;
        }

        public int getErrorCode() {
            return sysWebResourceError.getErrorCode();
        }

        public CharSequence getDescription() {
            return sysWebResourceError.getDescription();
        }
    }
}
