/*
 * OkHttp interceptor that adds a Bearer token to outgoing requests. It skips S3-signed URLs and
 * requests that already carry an Authorization header. If the response has a true "token_expired"
 * header, it refreshes the token, closes the first response, and sends the request once more with
 * the new token.
 */
package com.quaviro.auth;

import android.text.TextUtils;

import com.quaviro.utils.Util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求添加Authorization认证消息头
 */
public class AuthInterceptor implements Interceptor {

    public AuthInterceptor(){

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try{
            Request original = chain.request();
            Request.Builder request = original.newBuilder();
            String url = original.url().toString();
            // Leaves S3-signed URLs alone, as well as any Authorization header the caller set.
            // When the token is empty, no header is added.
            if (!isIgnoreAuthHeaderUrl(url)
                    && TextUtils.isEmpty(original.header("Authorization"))) {
                String accessToken = LinkAuth.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    String tokenValue = "Bearer " + accessToken;
                    request.header("Authorization",tokenValue);
                }
            }
            Response response = chain.proceed(request.build());
            if (Util.getBoolean(response.header("token_expired"))) {
                LinkAuth.refreshToken();
                String accessToken = AppSsoClient.getInstance().getAccessToken();
                // The first response is closed before the retry so its connection is released.
                response.close();
                response = chain.proceed(request.header("Authorization", "Bearer " + accessToken).build());
            }
            return response;
        }catch(Throwable t){
            t.printStackTrace();
            throw new IOException(t);
        }
    }

    protected static boolean isIgnoreAuthHeaderUrl(String url) {
        if (isS3Url(url))
            return true;
        return false;
    }

    /**
     * Matches by substring on the query parameter names used in S3 presigned URLs.
     */
    public static boolean isS3Url(String url){
        return url.contains("AWSAccessKeyId") || url.contains("X-Amz-Algorithm") || url.contains("X-Amz-Credential");
    }
}
