/*
 * Builds the OkHttp client builder used by the app on top of the default provider, adding two
 * application interceptors and a cookie jar backed by the WebView cookie store. The first
 * interceptor appends a user agent string, which is fetched once through the service loader and
 * then cached in a static field. The second interceptor wraps any failure from the rest of the
 * chain in an IOException whose message carries the request URL.
 */
package com.quaviro.app;

import android.text.TextUtils;

import bingo.link.api.ILinkApi;

import com.quaviro.http.Cookies;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.http.DefaultOkHttpClientBuilderProvider;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientBuilderProviderImpl extends DefaultOkHttpClientBuilderProvider {

    @Override
    protected OkHttpClient.Builder newOkHttpClientBuilder() {
        OkHttpClient.Builder builder = super.newOkHttpClientBuilder();
        // Application interceptors run in the order added, so the user agent is set before the
        // error wrapper sees the request, and only failures after this point are wrapped.
        builder.addInterceptor(new UserAgentInterceptor());
        builder.addInterceptor(new HandleErrorInterceptor());
        setCookies(builder);
        return builder;
    }

    public void setCookies(OkHttpClient.Builder builder) {
        builder.cookieJar(new Cookies.WebViewCookieJar());
    }

    static String kUserAgent;

    /**
     * Fetches once and caches; a null or empty result is stored as "" so later calls skip the
     * lookup.
     */
    static String getUserAgent() {
        if (kUserAgent == null) {
            String fxUA = ServiceLoaderHelper.load(ILinkApi.class).getUserAgent();
            if (TextUtils.isEmpty(fxUA)) {
                fxUA = "";
            }
            kUserAgent = fxUA;
        }
        return kUserAgent;
    }

    class UserAgentInterceptor implements Interceptor{

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String uzUA = getUserAgent();
            if (!TextUtils.isEmpty(uzUA)) {
                String currentUserAgent = request.header("User-Agent");
                // Appends rather than replaces, for example an existing "okhttp/x" and a fetched
                // "Foo" give "okhttp/x Foo"; with no existing header the fetched value is used
                // alone.
                String originUserAgent = currentUserAgent == null ? uzUA : currentUserAgent + " " + uzUA;
                // Removing before adding leaves a single User-Agent header instead of two.
                request = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", originUserAgent)
                        .build();
            }
            return chain.proceed(request);
        }
    }

    class HandleErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                return chain.proceed(request);
            } catch (Throwable ex) {
                ex.printStackTrace();
                // Any Throwable, including runtime errors, leaves as this IOException, so callers
                // see only IOException from the chain.
                throw new OkHttpException(request, ex);
            }
        }
    }

    class OkHttpException extends IOException{
        protected Request request;
        protected Throwable realError;
        public OkHttpException(Request request,Throwable realError){
            super(realError.getMessage());
            this.request = request;
            this.realError = realError;
        }

        @Override
        public String getMessage() {
            // Throwables that are not IOExceptions keep the original message.
            String getMessage = super.getMessage();
            // Timeouts are tested first, since SocketTimeoutException is also an IOException and
            // would otherwise get the failure message.
            if(realError instanceof SocketTimeoutException){
                getMessage = "连接服务器超时 " + getRequestInfo();
            }else if(realError instanceof UnknownHostException
                    || realError instanceof NoRouteToHostException
                    || realError instanceof IOException
                    || realError instanceof SocketException){
                getMessage = "连接服务器失败 " + getRequestInfo();
            }
            return getMessage;
        }

        protected String getRequestInfo(){
            String requestInfo = "";
            // Returns "" when there is no request, so the message then ends with a trailing space.
            if(request != null && request.url() != null){
                requestInfo = request.url().toString();
            }
            return requestInfo;
        }
    }
}
