/*
 * Carries out Weex HTTP requests with OkHttp, deriving each call's client from a shared global
 * one. sendRequest maps the WXRequest to an OkHttp request, with paramMap as headers and the body
 * attached only where the method needs or allows one. It then enqueues the call and reports back
 * to the listener asynchronously: onHttpStart, then onHeadersReceived when a response arrives, and
 * onHttpFinish once on every path.
 */
package com.quaviro.weex.httpadapter;

import com.quaviro.utils.http.OkHttpClientFactory;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Weex 网络请求适配器，使用 OkHttp 发送请求
 */
public class OkHttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        // The start notification is sent before any request building, so it comes first even if
        // building later throws.
        listener.onHttpStart();
        Request.Builder builder = new Request.Builder().url(request.url);
        // Form encoding is the default media type unless the request headers carry an exact
        // "Content-Type" key.
        String contentType = "application/x-www-form-urlencoded";
        if (request.paramMap != null) {
            builder.headers(Headers.of(request.paramMap));
            if (request.paramMap.containsKey("Content-Type")) {
                contentType = request.paramMap.get("Content-Type");
            }
        }
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        RequestBody body = null;
        // OkHttp rejects POST and PUT without a body and GET or HEAD with one, so POST and PUT
        // always get a body, an empty one if none was given, while other methods such as DELETE
        // get one only when a body was supplied; for example, a GET with a body is sent without
        // it.
        if ((request.body != null && !"GET".equals(method) && !"HEAD".equals(method)) || "POST".equals(method) || "PUT".equals(method)) {
            body = RequestBody.create(MediaType.parse(contentType), request.body == null ? "" : request.body);
        }
        builder.method(method, body);
        // newBuilder shares the global client's connection pool and dispatcher while applying this
        // request's timeout to connecting and reading; a timeoutMs of 0 means no timeout in
        // OkHttp.
        OkHttpClient client = OkHttpClientFactory.getInstance().getGlobalOkHttpClient().newBuilder()
                .connectTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXResponse response = new WXResponse();
                // Transport failures report "-1" for both status and error code so they can be
                // told apart from HTTP status codes.
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
                listener.onHttpFinish(response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Headers are reported before the body is read, so a later body read failure still
                // leaves the listener with headers followed by a -1 finish.
                listener.onHeadersReceived(response.code(), response.headers().toMultimap());
                WXResponse wxResponse = new WXResponse();
                wxResponse.statusCode = String.valueOf(response.code());
                try {
                    wxResponse.originalData = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Responses outside 200 to 299 still carry their body, with the status code reused
                // as the error code and the reason phrase as the message.
                if (!response.isSuccessful()) {
                    wxResponse.errorCode = wxResponse.statusCode;
                    wxResponse.errorMsg = response.message();
                }
                listener.onHttpFinish(wxResponse);
            }
        });
    }
}
