/*
 * Cookie record with name, value, domain, path and a nullable expiry in milliseconds; there are no
 * setters, so fields are set from this package, a subclass or reflection.
 */
package com.quaviro.appcontainer.cordova.cookie;

/**
 * 登录cookie（由 auth.getLoginCookies 返回的列表转换）
 */
public class LoginCookieModel {
    protected String name;
    protected String value;
    protected String domain;
    protected String path;
    /**
     * 过期时间（毫秒）
     */
    protected Long expires;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public Long getExpires() {
        return expires;
    }
}
