/*
 * A lazily created singleton that hands out OkHttp builders by delegating to a replaceable
 * provider, which defaults to DefaultOkHttpClientBuilderProvider. It also caches one global client
 * built with common headers on. Because that client is built once on first request,
 * setOkHttpClientBuilderProvider and setAuthInterceptor only affect it when called before the
 * first getGlobalOkHttpClient.
 */
package com.quaviro.utils.http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    private static OkHttpClientFactory instance;

    public static OkHttpClientFactory getInstance() {
        if (instance == null) {
            instance = new OkHttpClientFactory();
        }
        return instance;
    }

    public interface IOkHttpClientBuilderProvider {
        OkHttpClient.Builder provideOkHttpClientBuilder(boolean isSetCommonHeader);
        OkHttpClient.Builder provideOkHttpClientBuilder(boolean isSetCommonHeader, boolean isOutputErrorInterceptor);
        void setAuthInterceptor(Interceptor interceptor);
    }

    protected IOkHttpClientBuilderProvider okHttpClientBuilderProvider = new DefaultOkHttpClientBuilderProvider();

    private OkHttpClientFactory() {

    }

    public OkHttpClient.Builder createOkHttpClientBuilder() {
        // Common headers are on, so the auth interceptor is included when set; the error logger is
        // also on by default.
        return createOkHttpClientBuilder(true);
    }

    public OkHttpClient.Builder createOkHttpClientBuilder(boolean isSetCommonHeader) {
        return okHttpClientBuilderProvider.provideOkHttpClientBuilder(isSetCommonHeader);
    }

    public OkHttpClient.Builder createOkHttpClientBuilder(boolean isSetCommonHeader, boolean isOutputErrorInterceptor) {
        return okHttpClientBuilderProvider.provideOkHttpClientBuilder(isSetCommonHeader, isOutputErrorInterceptor);
    }

    private OkHttpClient globalOkHttpClient;
    public OkHttpClient getGlobalOkHttpClient() {
        if (globalOkHttpClient == null) {
            globalOkHttpClient = createOkHttpClientBuilder(true).build();
        }
        return globalOkHttpClient;
    }

    public OkHttpClientFactory setOkHttpClientBuilderProvider(IOkHttpClientBuilderProvider okHttpClientBuilderProvider) {
        this.okHttpClientBuilderProvider = okHttpClientBuilderProvider;
        return this;
    }

    public OkHttpClientFactory setAuthInterceptor(Interceptor interceptor) {
        // Goes to the current provider; replacing the provider afterwards drops this interceptor.
        this.okHttpClientBuilderProvider.setAuthInterceptor(interceptor);
        return this;
    }
}
