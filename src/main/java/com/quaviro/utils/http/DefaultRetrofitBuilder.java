/*
 * Wraps a Retrofit builder preset with a Gson converter, an RxJava2 call adapter and the factory's
 * cached global client, which is fetched at construction, so factory setup must come first.
 */
package com.quaviro.utils.http;

import com.google.gson.extensions.GsonFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DefaultRetrofitBuilder {

    protected Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .client(OkHttpClientFactory.getInstance().getGlobalOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public DefaultRetrofitBuilder baseUrl(String baseUrl) {
        // Appends the slash Retrofit requires, e.g. "api/v1" becomes "api/v1/".
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        retrofitBuilder.baseUrl(baseUrl);
        return this;
    }

    public Retrofit.Builder builder() {
        return retrofitBuilder;
    }

}
