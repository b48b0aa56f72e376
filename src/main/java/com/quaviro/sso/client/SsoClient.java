/*
 * Keeps the signed-in user's token and per-client tokens, using SsoStore for storage and
 * SsoServiceApi for network calls. The class is abstract, so the shared instance from
 * ServiceLoaderHelper is a subclass, which can override the protected hooks loginRequest and
 * changePasswordImpl. Login saves the returned token. refreshToken and refreshClientToken trade a
 * stored refresh token for a new one and fall back on a 401: to autoLogin (clear the store and
 * throw) for the user, and to fresh authorization for a client. HTTP errors from login and
 * authorization become PromptException carrying the server's error_description or a default
 * message.
 */
package com.quaviro.sso.client;

import android.text.TextUtils;

import com.quaviro.sso.SsoServiceApi;
import com.quaviro.sso.TokenModel;
import com.quaviro.utils.Method;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.exception.PromptException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public abstract class SsoClient {
    public static SsoClient instance;

    /**
     * Loads the instance on first use and then reuses the public field, so a value assigned to
     * that field directly wins over the loader.
     */
    public static SsoClient getInstance() {
        if(instance == null){
            instance = ServiceLoaderHelper.load(SsoClient.class);
        }
        return instance;
    }
    public TokenModel getToken() {
        return SsoStore.getInstance().getToken();
    }
    public String getAccessToken() {
        TokenModel tokenModel = getToken();
        return tokenModel == null ? null :tokenModel.getAccessToken();
    }
    public String getRefreshToken() {
        TokenModel tokenModel = getToken();
        return tokenModel == null ? null :tokenModel.getRefreshToken();
    }
    public TokenModel login(SsoServiceApi.GetTokenParamsContext params) throws Throwable {
        try {
            // The token is saved only if the request returns without throwing.
            TokenModel tokenModel = loginRequest(params);
            SsoStore.getInstance().saveToken(tokenModel);
            return tokenModel;
        } catch (Throwable e) {
            // Only HTTP errors get the user-facing message; network and other errors are rethrown
            // unchanged.
            if(e instanceof HttpException){
                HttpException e1 = (HttpException)e;
                throw new PromptException(tryGetSsoErrorDescription(e1, "获取token失败"));
            }else{
                throw e;
            }
        }
    }
    protected TokenModel loginRequest(SsoServiceApi.GetTokenParamsContext params) throws Throwable {
        return SsoServiceApi.getInstance().getToken(params);
    }
    public TokenModel refreshToken() throws Throwable {
        String refreshToken = getRefreshToken();
        //refresh_token过期后自动退出登陆
        if(TextUtils.isEmpty(refreshToken)) return autoLogin();
        try {
            SsoServiceApi.GetTokenParamsContext params = new SsoServiceApi.GetTokenParamsContext()
                    .setRefreshToken(refreshToken)
                    .setGrantType("refresh_token");
            TokenModel tokenModel = SsoServiceApi.getInstance().getToken(params);
            SsoStore.getInstance().saveToken(tokenModel);
            return tokenModel;
        } catch (Throwable e) {
            //refresh_token过期后自动退出登陆
            e.printStackTrace();
            // Only a 401 (refresh token rejected) forces logout; other errors, including other
            // HTTP codes, propagate unwrapped.
            if(e instanceof HttpException){
                if(((HttpException) e).code() == 401){
                    return autoLogin();
                }
            }
            throw e;
        }
    }

    public TokenModel getClientToken(String clientId) {
        return SsoStore.getInstance().getClientToken(clientId);
    }
    public TokenModel authorizeClientToken(String clientId, String clientSecret) throws Throwable {
        // Takes the user access token as its argument so the same call can be retried after the
        // user token is refreshed.
        Method.Func1<String, TokenModel> func = (String accessToken) -> {
            TokenModel tokenModel = SsoServiceApi.getInstance().authorizeClientToken(accessToken, clientId, clientSecret);
            SsoStore.getInstance().saveClientToken(clientId, tokenModel);
            return tokenModel;
        };
        try {
            return func.invoke(getAccessToken());
        }catch (Throwable e){
            e.printStackTrace();
            if(e instanceof HttpException){
                // A 401 is taken as an expired user access token: refresh once and retry once. If
                // refreshToken itself throws, for example autoLogin's PromptException, that
                // exception escapes here without the wrapping below.
                if(((HttpException) e).code() == 401){
                    refreshToken();
                    try {
                        return func.invoke(getAccessToken());
                    } catch (Throwable e2){
                        // The retry's failure replaces the first one, so the message below comes
                        // from the latest error.
                        e = e2;
                    }
                }
            }
            if(e instanceof HttpException){
                HttpException e1 = (HttpException)e;
                throw new PromptException(tryGetSsoErrorDescription(e1, "授权token失败"));
            }else{
                throw e;
            }
        }
    }
    public TokenModel refreshClientToken(String clientId, String clientSecret) throws Throwable {
        TokenModel clientToken = SsoStore.getInstance().getClientToken(clientId);
        // No stored client token means nothing to refresh, so authorize from scratch.
        if(clientToken == null) return authorizeClientToken(clientId, clientSecret);
        try {
            SsoServiceApi.GetTokenParamsContext params = new SsoServiceApi.GetTokenParamsContext()
                    .setRefreshToken(clientToken.getRefreshToken())
                    .setGrantType("refresh_token");
            TokenModel tokenModel = SsoServiceApi.getInstance().getToken(params);
            SsoStore.getInstance().saveClientToken(clientId, tokenModel);
            return tokenModel;
        } catch (Throwable e) {
            e.printStackTrace();
            if(e instanceof HttpException){
                if(((HttpException) e).code() == 401){
                    // A rejected client refresh token falls back to full authorization, which may
                    // in turn refresh the user token.
                    return authorizeClientToken(clientId, clientSecret);
                }
            }
            throw e;
        }
    }

    //refresh_token过期后自动退出登陆
    public TokenModel autoLogin() throws Throwable {
        // Always ends by throwing; the TokenModel return type only lets callers write return
        // autoLogin().
        logout();
        throw new PromptException("该账号长时间未登录，为保护账号安全，系统已将其自动登出，请重新登录。");
    }
    public void changePassword(String oldPassword, String newPassword) throws Throwable {
        changePasswordImpl(oldPassword, newPassword);
    }
    protected void changePasswordImpl(String oldPassword, String newPassword) throws Throwable {
        throw new Exception("Not implementation");
    }
    public void logout() {
        new Throwable().printStackTrace();
        SsoStore.getInstance().logout();
    }
    public void setToken(TokenModel tokenModel) {
        SsoStore.getInstance().saveToken(tokenModel);
    }
    public boolean isLogin() {
        return SsoStore.getInstance().isLogin();
    }
    /**
     * Parses the error body as a JSON object and returns its error_description. A missing body,
     * non-object JSON (the cast fails) or a missing field is caught, and defaultResult is
     * returned.
     */
    protected String tryGetSsoErrorDescription(HttpException e, String defaultResult){
        try {
            ResponseBody responseBody = e.response().errorBody();
            String responseStr = responseBody.string();
            JsonParser parse =new JsonParser();
            JsonObject responseJsonObject = (JsonObject) parse.parse(responseStr);
            return responseJsonObject.get("error_description").getAsString();
        }catch (Throwable err){
            err.printStackTrace();
        }
        return defaultResult;
    }
}
