/*
 * Subclass of SsoClient for this app. It loads the user's profile into the current UserModel, logs
 * in with a username and password, resets passwords, and broadcasts logout. The shared instance is
 * the base class singleton cast to this type.
 */
package com.quaviro.auth;

import bingo.link.auth.LogoutEvent;

import com.alibaba.fastjson.JSON;
import com.quaviro.sso.SsoServiceApi;
import com.quaviro.sso.client.SsoClient;
import com.quaviro.user.UserModel;
import com.quaviro.utils.eventbus.EventBusEx;
import com.google.gson.JsonObject;

public class AppSsoClient extends SsoClient {


    private static AppSsoClient instance;

    /**
     * Caches the cast base singleton on first use, so the base class must already hold an
     * AppSsoClient.
     */
    public static AppSsoClient getInstance(){
        if(instance == null)
            instance = (AppSsoClient) SsoClient.getInstance();
        return instance;
    }


    /**
     * Maps the JSON reply with fastjson. It then copies the "name" field into userName when
     * present, and stores the result as the current user for other code to read.
     */
    public UserModel getUserInfo() throws Throwable {
        JsonObject o = SsoServiceApi.getInstance().getUserInfo();
        UserModel userModel = JSON.parseObject(o.toString(), UserModel.class);
        if(o.has("name")){
            userModel.setUserName(o.get("name").getAsString());
        }
        UserModel.setCurrentUser(userModel);
        return userModel;
    }

    /**
     * Uses the "password" grant type and passes the context to the base class login.
     */
    public void login(String number,String password) throws Throwable {
        SsoServiceApi.GetTokenParamsContext context = new SsoServiceApi.GetTokenParamsContext()
                .setUsername(number)
                .setPassword(password)
                .setGrantType("password");
        login(context);
    }

    @Override
    protected void changePasswordImpl(String username, String password) throws Throwable {
        SsoServiceApi.getInstance().resetPassword(username,password);
    }

    @Override
    public void logout() {
        // The base logout runs first, so listeners to LogoutEvent see the state after sign-out.
        super.logout();
        EventBusEx
                .getInstance()
                .getEventBus()
                .post(new LogoutEvent());
    }
}
