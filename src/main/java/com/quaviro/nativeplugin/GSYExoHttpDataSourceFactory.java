/*
 * ExoPlayer HTTP source factory that builds a new DefaultHttpDataSource per request from the
 * stored user agent, timeouts and redirect flag, attaching the transfer listener when one was
 * given. Each construction also calls trustAllHttps, which replaces the process-wide
 * HttpsURLConnection default socket factory and hostname verifier, so the change reaches every
 * later connection that uses those defaults.
 */
package com.quaviro.nativeplugin;

import android.annotation.SuppressLint;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 不校验证书链的 ExoPlayer HTTP 数据源工厂（视频控件 sslVerify=false 时使用）
 */
public class GSYExoHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;
    /**
     * Both timeouts are in milliseconds and go straight to DefaultHttpDataSource.
     */
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    /**
     * When true, redirects between http and https are followed.
     */
    private final boolean allowCrossProtocolRedirects;

    public GSYExoHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                       int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        trustAllHttps();
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // defaultRequestProperties comes from BaseFactory, so request properties set on the
        // factory reach every source it creates.
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, connectTimeoutMillis, readTimeoutMillis,
                allowCrossProtocolRedirects, defaultRequestProperties);
        if (listener != null) {
            // With a null listener the source is returned with no transfer listener added.
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }

    /**
     * DefaultHttpDataSource 使用 HttpsURLConnection 的默认设置：改为信任所有证书与主机名
     */
    @SuppressLint("TrustAllX509TrustManager")
    private static void trustAllHttps() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            }}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
