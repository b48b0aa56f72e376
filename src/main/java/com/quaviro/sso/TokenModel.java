/*
 * Gson model of an OAuth2 token response, mapping the snake_case JSON names onto fields; it is
 * Serializable so it can be stored whole.
 */
package com.quaviro.sso;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OAuth2 令牌
 */
public class TokenModel implements Serializable {
    @SerializedName("access_token")
    protected String accessToken;
    @SerializedName("refresh_token")
    protected String refreshToken;
    @SerializedName("token_type")
    protected String tokenType;
    /**
     * Following OAuth2, this is a lifetime in seconds; Gson leaves it at 0 when the response omits
     * it.
     */
    @SerializedName("expires_in")
    protected long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
