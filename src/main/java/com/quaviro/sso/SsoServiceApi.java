/*
 * Blocking client for the SSO OAuth2 endpoints, built with Retrofit and RxJava. getInstance builds
 * the service from the base URL in ssoUri. changeSsoSetting swaps that URL and drops the instance,
 * so the next getInstance rebuilds it. Each call waits for the first response with blockingFirst,
 * so callers must stay off the main thread, and request errors come back as exceptions from that
 * call.
 */
package com.quaviro.sso;

import com.quaviro.sso.client.SsoClient;
import com.quaviro.utils.http.DefaultRetrofitBuilder;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * SSO（OAuth2）服务接口，地址由 auth.init 的 ssoUri 设置
 */
public class SsoServiceApi {

    protected static String ssoUri;
    protected static SsoServiceApi instance;

    public static void changeSsoSetting(String ssoUri) {
        SsoServiceApi.ssoUri = ssoUri;
        // The service field is built once per instance from ssoUri, so a kept instance would still
        // use the old URL.
        instance = null;
    }

    public static SsoServiceApi getInstance() {
        if (instance == null) {
            instance = new SsoServiceApi();
        }
        return instance;
    }

    /**
     * Reads the static ssoUri when the instance is constructed, so changeSsoSetting must run
     * before the first getInstance.
     */
    protected ISsoService service = new DefaultRetrofitBuilder()
            .baseUrl(ssoUri)
            .builder()
            .build()
            .create(ISsoService.class);

    public TokenModel getToken(GetTokenParamsContext params) {
        return service.getToken(params.fields).blockingFirst();
    }

    /**
     * 用当前用户的令牌为应用（clientId）换取客户端令牌
     */
    public TokenModel authorizeClientToken(String accessToken, String clientId, String clientSecret) {
        // Uses the client_credentials grant, with the user's access token sent as a bearer
        // Authorization header.
        return service.authorizeClientToken(bearer(accessToken), "client_credentials", clientId, clientSecret).blockingFirst();
    }

    public JsonObject getUserInfo() {
        // The access token is read from SsoClient at call time.
        return service.getUserInfo(bearer(SsoClient.getInstance().getAccessToken())).blockingFirst();
    }

    public void resetPassword(String oldPassword, String newPassword) {
        // The response body is discarded; only a failure is reported, as an exception.
        service.resetPassword(bearer(SsoClient.getInstance().getAccessToken()), oldPassword, newPassword).blockingFirst();
    }

    protected static String bearer(String accessToken) {
        return "Bearer " + accessToken;
    }

    /**
     * Collects the form fields for oauth2/token. For example,
     * setGrantType("password").setUsername(u).setPassword(p) sends grant_type=password, username
     * and password. Setting a field again overwrites it.
     */
    public static class GetTokenParamsContext {
        protected Map<String, String> fields = new HashMap<>();

        public GetTokenParamsContext setGrantType(String grantType) {
            fields.put("grant_type", grantType);
            return this;
        }

        public GetTokenParamsContext setUsername(String username) {
            fields.put("username", username);
            return this;
        }

        public GetTokenParamsContext setPassword(String password) {
            fields.put("password", password);
            return this;
        }

        public GetTokenParamsContext setRefreshToken(String refreshToken) {
            fields.put("refresh_token", refreshToken);
            return this;
        }
    }

    interface ISsoService {
        @FormUrlEncoded
        @POST("oauth2/token")
        Observable<TokenModel> getToken(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("oauth2/token")
        Observable<TokenModel> authorizeClientToken(@Header("Authorization") String authorization, @Field("grant_type") String grantType,
                                                    @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

        @GET("oauth2/userinfo")
        Observable<JsonObject> getUserInfo(@Header("Authorization") String authorization);

        @FormUrlEncoded
        @POST("oauth2/password")
        Observable<ResponseBody> resetPassword(@Header("Authorization") String authorization,
                                               @Field("old_password") String oldPassword, @Field("new_password") String newPassword);
    }
}
