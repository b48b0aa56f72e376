/*
 * Stores tokens as serialized objects in an ACache named SsoStore, with one key for the user token
 * and one key per client ID; the first getInstance call creates the single instance.
 */
package com.quaviro.sso.client;

import com.quaviro.sso.TokenModel;
import com.quaviro.utils.ACache;
import com.quaviro.utils.UtilsSdk;

public class SsoStore {
    private static final String CACHE_NAME = "SsoStore";
    private static SsoStore instance;
    public static SsoStore getInstance() {
        if(instance == null){
            instance = new SsoStore();
        }
        return instance;
    }
    private ACache getCache() {
        return ACache.get(UtilsSdk.application, CACHE_NAME);
    }
    protected void saveToken(TokenModel tokenModel) {
        getCache().put("loginToken", tokenModel);
    }
    public TokenModel getToken() {
        return (TokenModel) getCache().getAsObject("loginToken");
    }
    protected void saveClientToken(String clientId, TokenModel tokenModel) {
        // Key example: client ID abc is stored under clientToken$abc.
        getCache().put("clientToken$"+clientId, tokenModel);
    }
    protected TokenModel getClientToken(String clientId) {
        return (TokenModel) getCache().getAsObject("clientToken$"+ clientId);
    }
    public void logout() {
        // Clears the entire cache, so client tokens are removed along with the user token.
        getCache().clear();
    }
    protected boolean isLogin() {
        // Logged in means only that a user token is stored, whatever its expiry.
        return getToken() != null;
    }
}
