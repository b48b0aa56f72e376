/*
 * Exposes an "httpRequest" native plugin whose ajax method turns a parameter map from the calling
 * channel into an OkHttp request, sends it asynchronously and reports the status code and body
 * text back through the callback context. For GET, appendUrlParams builds the query string with
 * the help of encodeParam, addPathSeparator and addParamPrefix. For POST, PUT and DELETE, the data
 * is sent as a form or JSON body. Each call builds a fresh client into the shared client field
 * before enqueueing.
 */
package com.quaviro.nativeplugin.plugins;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.http.OkHttpClientFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "httpRequest";

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    String TAG = getClass().getName();
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_JSON = "application/json";

    OkHttpClient client;

    /**
     * Protected so subclasses can supply a differently configured builder; ajax calls it once per
     * request.
     */
    protected OkHttpClient.Builder createOkHttpClientBuilder() {
        return OkHttpClientFactory.getInstance().createOkHttpClientBuilder();
    }

    /**
     * Sends an HTTP request. GET appends map data to the URL; POST, PUT and DELETE send
     * the data as a form body (default) or as a JSON body.
     */
    @NativeMethod
    public void ajax(Map<String, Object> params, final ICallbackContext callbackContext) throws Throwable {
        LogPrint.debug(TAG, params.toString());

        String url = (String) params.get("url");
        String method = (String) params.get("method");
        String contentType = (String) params.get("contentType");
        // Read as an Integer count of milliseconds and applied to both the connect and read
        // timeouts.
        Integer timeout = (Integer) params.get("timeout");
        Object data = params.get("data");
        Map<String, Object> header = (Map) params.get("header");

        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }
        // Uppercasing lets "post" or "Get" match the comparisons below.
        method = method.toUpperCase();

        OkHttpClient.Builder httpClientBuilder = createOkHttpClientBuilder();
        if (timeout != null) {
            httpClientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        // Rebuilt on every call so the per-call timeout takes effect; the field keeps only the
        // most recent client.
        client = httpClientBuilder.build();
        // Only GET with a map payload gets a query string; any other GET data is not sent.
        if (method.equals("GET") && data instanceof Map) {
            url = appendUrlParams(url, (Map) data);
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Header must be a non-null map; each value's toString becomes the header value.
        for (String key : header.keySet()) {
            builder.addHeader(key, header.get(key).toString());
        }

        // Any other method, such as HEAD, gets no body and no method call, so OkHttp's builder
        // default of GET is sent.
        if (method.equals("POST") || method.equals("PUT") || method.equals("DELETE")) {
            RequestBody forBody = null;
            if (TextUtils.isEmpty(contentType)) {
                contentType = CONTENT_TYPE_FORM;
            }
            // Uses contains so values with parameters, such as "application/json; charset=UTF-8",
            // still match.
            if (contentType.contains(CONTENT_TYPE_FORM)) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                if (data instanceof Map) {
                    Map<String, Object> dataMap = (Map) data;
                    for (String key : dataMap.keySet()) {
                        Object valueObject = dataMap.get(key);
                        // Null becomes an empty string and strings pass as-is; other values become
                        // JSON text, e.g. 5 gives "5" and a list of 1 and 2 gives "[1,2]".
                        String formValue = valueObject != null ? (valueObject instanceof String ? (String) valueObject : JSON.toJSONString(valueObject)) : "";
                        bodyBuilder.add(key, formValue);
                    }
                }
                forBody = bodyBuilder.build();
            } else if (contentType.contains(CONTENT_TYPE_JSON)) {
                forBody = FormBody.create(MediaType.parse(CONTENT_TYPE_JSON), JsonParse.processObject(data).toString());
            }
            // A content type matching neither form nor JSON leaves this null, so the request falls
            // back to GET.
            if (forBody != null) {
                builder.method(method, forBody);
            }
        }

        Request request = builder.build();

        // Returns at once; the callbacks below run later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                HashMap<String, Object> resultMap = new HashMap<>();
                // Code 0 marks a transport failure, which no HTTP status uses.
                resultMap.put("code", 0);
                resultMap.put("body", e.getMessage());
                callbackContext.error(resultMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so error responses also return their
                // text.
                String hd = response.body().string();
                LogPrint.debug(TAG, "onResponse: " + hd);
                int code = response.code();
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("code", code);
                resultMap.put("body", hd);
                if (response.isSuccessful()) {
                    callbackContext.success(resultMap);
                } else {
                    callbackContext.error(resultMap);
                }
            }
        });
    }

    private String appendUrlParams(CharSequence url, Map params) {
        String finalURL = url.toString();
        if (params != null && !params.isEmpty()) {
            StringBuilder strBuilder = new StringBuilder(url);
            addPathSeparator(finalURL, strBuilder);
            addParamPrefix(finalURL, strBuilder);

            // The non-empty check above ensures the first next() call finds an entry.
            Iterator iterator = params.entrySet().iterator();
            // append the first pair.
            // the logic to append key-value pairs should ensure the char '&' in the URL.
            // so the first pair can be append directly.
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            strBuilder.append(encodeParam(mapEntry.getKey()));
            strBuilder.append('=');
            Object val = mapEntry.getValue();
            // A null value yields "key=" with nothing after the equals sign.
            if (val != null) {
                strBuilder.append(encodeParam(val));
            }

            while (iterator.hasNext()) {
                strBuilder.append('&');
                Map.Entry mapEntry2 = (Map.Entry) iterator.next();
                strBuilder.append(encodeParam(mapEntry2.getKey()));
                strBuilder.append('=');
                Object val2 = mapEntry2.getValue();
                if (val2 != null) {
                    strBuilder.append(encodeParam(val2));
                }
            }
            finalURL = strBuilder.toString();
        }
        return finalURL;
    }

    private static String encodeParam(Object value) {
        try {
            // Uses form encoding, so a space becomes '+'; on UnsupportedEncodingException the raw
            // text is returned.
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.toString();
        }
    }

    private static StringBuilder addPathSeparator(String url, StringBuilder strBuilder) {
        // Two past ':' is the second slash of "//"; if that is also the last slash and there is no
        // query, the URL has no path yet.
        final int startSearchSlash = url.indexOf(':') + 2;
        if (startSearchSlash == url.lastIndexOf('/') && url.indexOf('?') == -1) {
            return strBuilder.append('/');
        }
        return strBuilder;
    }

    private static StringBuilder addParamPrefix(final String url, final StringBuilder strBuilder) {
        // No '?' appends '?'; a '?' followed by text not ending in '&' appends '&', e.g. "x?a=1"
        // becomes "x?a=1&"; a trailing '?' or '&' appends nothing.
        int paramPartPos = url.indexOf('?');
        int urlLen = url.length() - 1;
        if (paramPartPos == -1) {
            return strBuilder.append('?');
        } else if (paramPartPos < urlLen) {// '?' is not at last
            // some kind of parameters have existed.
            if (url.charAt(urlLen) != '&') {// Is it necessary to append char '&'?
                return strBuilder.append('&');
            }
        }
        return strBuilder;
    }
}
