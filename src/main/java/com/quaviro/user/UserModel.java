/*
 * Holds the signed-in user's name and enterprise code, persisted as a serialized object under the
 * key currentUser in the SsoStore ACache.
 */
package com.quaviro.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.quaviro.utils.ACache;
import com.quaviro.utils.UtilsSdk;

import java.io.Serializable;

/**
 * 当前登录用户（SSO 用户信息），与令牌存在同一缓存中，退出登录时一并清除
 */
public class UserModel implements Serializable {
    private static final String CACHE_NAME = "SsoStore";

    protected String userName;
    protected String eCode; //企业编号

    public static UserModel getCurrentUser() {
        // Returns null when nothing is stored or the file cannot be read.
        return (UserModel) ACache.get(UtilsSdk.application, CACHE_NAME).getAsObject("currentUser");
    }

    public static void setCurrentUser(UserModel userModel) {
        ACache.get(UtilsSdk.application, CACHE_NAME).put("currentUser", userModel);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String geteCode() {
        return eCode;
    }

    /**
     * Binds the JSON key eCode to this setter when fastjson parses a user.
     */
    @JSONField(name = "eCode")
    public void seteCode(String eCode) {
        this.eCode = eCode;
    }
}
