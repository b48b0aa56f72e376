/*
 * Builds OkHttp client builders with fixed 10/15/15-second connect, write and read timeouts, an
 * interceptor that stamps platform and language headers, an optional auth interceptor, an optional
 * error logger and a Stetho network interceptor. The auth interceptor is held as shared state and
 * read at build time, so it only reaches builders provided after setAuthInterceptor. The error
 * logger relies on proceedGzip to inflate gzip error bodies before reading them as text.
 */
package com.quaviro.utils.http;

import com.quaviro.utils.LogPrint;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import okio.GzipSource;
import okio.Okio;

public class DefaultOkHttpClientBuilderProvider implements OkHttpClientFactory.IOkHttpClientBuilderProvider {

    /**
     * Null means no auth interceptor is added, even when common headers are requested.
     */
    protected Interceptor authInterceptor;

    /**
     * Subclasses may override this to start from a preconfigured builder; every interceptor below
     * is appended to it.
     */
    protected OkHttpClient.Builder newOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    @Override
    public OkHttpClient.Builder provideOkHttpClientBuilder(boolean isSetCommonHeader) {
        return provideOkHttpClientBuilder(isSetCommonHeader, true);
    }

    @Override
    public OkHttpClient.Builder provideOkHttpClientBuilder(boolean isSetCommonHeader, boolean isOutputErrorInterceptor) {
        OkHttpClient.Builder builder = newOkHttpClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)// 设置连接超时
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // header() replaces any value of the same name that the caller set.
                    Request request = chain.request().newBuilder()
                        .header("platform", "android")
                        .header("Accept-Language", "zh-CN")
                        .build();
                    return chain.proceed(request);
                });
        if (isSetCommonHeader && authInterceptor != null) {
            builder.addInterceptor(authInterceptor);
        }
        // Added after the header and auth interceptors, so among them it sits nearest the network
        // and sees the raw response first.
        if (isOutputErrorInterceptor) {
            builder  = outputErrorInterceptor(builder);
        }
        // Stetho sees requests after all application interceptors have added their headers.
        builder.addNetworkInterceptor(new StethoInterceptor());
        return builder;
    }

    @Override
    public void setAuthInterceptor(Interceptor authInterceptor) {
        this.authInterceptor = authInterceptor;
    }

    /**
     * Only non-2xx responses are touched: the body is inflated if gzip, read fully into a string
     * for the log, then replaced by a new body holding that text, because the original stream can
     * be read only once.
     */
    public static OkHttpClient.Builder outputErrorInterceptor(OkHttpClient.Builder builder) {
        return builder.addInterceptor((Interceptor.Chain chain) -> {
            Request request = chain.request();
            Response originResponse = chain.proceed(request);
            if (!originResponse.isSuccessful()) {
                originResponse = proceedGzip(originResponse);
                Response response = originResponse;
                String content = response.body().string();
                LogPrint.error("http", String.format("Error Response: code:%s , body:%s", response.code(), content));
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), content))
                        .build();
            }
            return originResponse;
        });
    }

    /**
     * Sets an SSL socket factory whose trust manager forwards every check to the platform default,
     * and a hostname verifier that forwards to OkHostnameVerifier; any failure is printed and the
     * builder is returned as it stood.
     */
    public static OkHttpClient.Builder ignoreCerVerificat(OkHttpClient.Builder builder) {
        try {
            final X509TrustManager defaultTrustManager = defaultTrustManager();
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }};
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with the platform's default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * A null KeyStore makes the factory use the platform default trust anchors; the first X509
     * manager is returned, else IllegalStateException is thrown, which the caller catches.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }



    /**
     * Passes the response through unless Content-Encoding is gzip in any letter case and a body
     * exists, as a HEAD reply has none. Otherwise the body is streamed through a gzip decoder, and
     * Content-Encoding and Content-Length are dropped with length -1, since the inflated size is
     * unknown until read.
     */
    public static Response proceedGzip(Response response) {
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding")) || !HttpHeaders.hasBody(response)) {
            return response;
        }

        Response.Builder builder = response.newBuilder();
        GzipSource responseBody = new GzipSource(response.body().source());
        builder.headers(response.headers().newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length").build());
        builder.body(new RealResponseBody(response.headers().get("Content-Type"), -1L, Okio.buffer(responseBody)));
        return builder.build();
    }

}
