/*
 * Exposes single sign-on operations to the script side through @NativeMethod handlers that read
 * named entries from the argument map, delegate to the AppSsoClient singleton or SsoServiceApi,
 * and answer through the callback context. The constructor registers the instance on the shared
 * event bus and destroy unregisters it, so the @Subscribe handler only receives a LogoutEvent
 * between those two calls. setLogoutListener stores a wrapped script listener that onLogoutEvent
 * later invokes, and notifyLoginSuccess posts a LoginEvent on the same bus. Static helpers fetch
 * login cookies over the "auth" Flutter channel and convert the returned maps into
 * LoginCookieModel objects.
 */
package com.quaviro.nativeplugin.plugins;

import bingo.link.auth.LoginEvent;
import bingo.link.auth.LogoutEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.appcontainer.cordova.cookie.LoginCookieModel;
import com.quaviro.auth.AppSsoClient;
import com.quaviro.auth.AuthPlugin;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.sso.SsoServiceApi;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.eventbus.EventBusEx;
import com.quaviro.utils.exception.ExceptionUtil;
import com.google.common.eventbus.Subscribe;
import com.google.gson.extensions.GsonFactory;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * app插件支持
 *
 */
public class AuthPluginExtra extends AuthPlugin {

    /**
     * Wrapped script listener set by setLogoutListener; it stays null until that call, and each
     * later call replaces the previous one.
     */
    protected IMethodObj logoutMethod;

    public AuthPluginExtra() {
        EventBusEx.getInstance().registerEventBus(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBusEx.getInstance().unregisterEventBus(this);
    }

    @NativeMethod
    public void init(Map<String, Object> args, ICallbackContext callBack) throws Throwable{
        try {
            String ssoUri = (String)args.get("ssoUri");
            // A missing "ssoUri" key gives null, which is passed on unchecked; any exception,
            // including a ClassCastException from a non-string value, becomes an error callback.
            SsoServiceApi.changeSsoSetting(ssoUri);
            callBack.success();
        } catch (Throwable ex) {
            ex.printStackTrace();
            callBack.error(ExceptionUtil.getPromptExceptionMessage(ex));
        }
    }
    @NativeMethod
    public void login(Map<String, Object> args, ICallbackContext callback) throws Throwable{
        try {
            // The value under "userName" is passed as the first login argument and the value under
            // "passWord" as the second.
            String linkAccount = (String)args.get("userName");
            String loginAccount = (String)args.get("passWord");

            AppSsoClient.getInstance().login(linkAccount, loginAccount);
            // User info is fetched inside the same try block, so if this call fails the caller
            // receives an error even though login itself returned.
            AppSsoClient.getInstance().getUserInfo();
            callback.success();
        } catch (Throwable ex) {
            ex.printStackTrace();
            callback.error(ExceptionUtil.getPromptExceptionMessage(ex));
        }
    }

    @NativeMethod
    public void isLogin(Map<String, Object> args, ICallbackContext callback) throws Throwable{
        // There is no try block here, so an exception leaves the method through the throws clause
        // instead of reaching callback.error.
        callback.success(AppSsoClient.getInstance().isLogin());
    }
    @NativeMethod
    public void logout(Map<String, Object> args, ICallbackContext callback) throws Throwable{
        // As in isLogin, a failing logout propagates out instead of producing an error callback.
        AppSsoClient.getInstance().logout();
        callback.success();
    }
    @NativeMethod
    public void authorizeClientToken(Map<String, Object> args, ICallbackContext callback) throws Throwable {
        try {
            String clientId = (String) args.get("clientId");
            String clientSecret = (String) args.get("clientSecret");

            // fastjson converts the returned token object, and the cast assumes the result is a
            // JSON object; a failed cast is caught below and reported as an error.
            JSONObject result = (JSONObject)JSON.toJSON(AppSsoClient.getInstance().authorizeClientToken(clientId, clientSecret));
            callback.success(result);
        } catch (Throwable ex) {
            ex.printStackTrace();
            callback.error(ExceptionUtil.getPromptExceptionMessage(ex));
        }
    }
    @NativeMethod
    public void changePassword(Map<String, Object> args, ICallbackContext callback) throws Throwable {
        try {
            String oldPassword = (String)args.get("oldPassword");
            String newPassword = (String)args.get("newPassword");
            AppSsoClient.getInstance().changePassword(oldPassword, newPassword);
            callback.success();
        } catch (Throwable ex) {
            ex.printStackTrace();
            callback.error(ExceptionUtil.getPromptExceptionMessage(ex));
        }
    }
    @NativeMethod
    public void setLogoutListener(Map<String, Object> args, ICallbackContext callBack)  throws Throwable {
        try {
            Object listener = args.get("listener");
            // The raw listener argument is turned into a callable handle that onLogoutEvent
            // invokes with null arguments.
            this.logoutMethod = this.nativePluginChannel.wrapperMethodObj(listener);
            callBack.success();
        } catch (Throwable ex) {
            ex.printStackTrace();
            callBack.error(ExceptionUtil.getPromptExceptionMessage(ex));
        }
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) throws Throwable{
        // The field is read once into a local so the null check and the call use the same handle
        // even if setLogoutListener replaces it meanwhile.
        IMethodObj logoutMethod = this.logoutMethod;
        if(null != logoutMethod){
            logoutMethod.invokeMethod(null);
        }
    }


    @NativeMethod
    public void setAccessToken(Map<String, Object> args, ICallbackContext callBack) throws Throwable{
        // Acknowledges the call without reading the arguments or storing anything.
        callBack.success();
    }

    @NativeMethod
    public void fireLoginSuccessEvent(Map<String, Object> args, ICallbackContext callBack) throws Throwable {
        // The unchanged argument map is forwarded to the Flutter "auth" channel, and success is
        // reported once the call returns, without looking at its result.
        FlutterChannelUtil.invokeFlutterMethod("auth", "fireLoginSuccessEvent", args);
        callBack.success();
    }

    public static List<LoginCookieModel> getLoginCookies(){
        // The unchecked cast assumes the Flutter side answers with a list of maps; the conversion
        // happens in cookiesFromJson.
        List<Map<String, Object>> list = (List<Map<String, Object>>) FlutterChannelUtil.invokeFlutterMethod("auth", "getLoginCookies", null);
        return cookiesFromJson(list);
    }

    public static List<LoginCookieModel> refreshLoginCookies(){
        List<Map<String, Object>>  list = (List<Map<String, Object>> )FlutterChannelUtil.invokeFlutterMethod("auth", "refreshLoginCookies", null);
        return cookiesFromJson(list);
    }

    protected static List<LoginCookieModel> cookiesFromJson(List<Map<String, Object>>  json){
        // When ArrayUtil.isEmpty reports the list as empty, callers get null rather than an empty
        // list and must check for it.
        if(ArrayUtil.isEmpty(json)){
            return null;
        }
        // The maps are serialized to a JSON string and parsed back with Gson, so only keys that
        // match LoginCookieModel field names are filled in.
        List<LoginCookieModel> list = GsonFactory.getGson().fromJson(GsonFactory.getGson().toJson(json), new TypeToken<List<LoginCookieModel>>() {
        }.getType());
        return list;
    }

    @NativeMethod
    public void notifyLoginSuccess(Map<String, Object> args, ICallbackContext callback) throws Throwable{
        // A new LoginEvent goes to the same bus this plugin listens on, and success is reported
        // right after posting.
        EventBusEx.getInstance().getEventBus().post(new LoginEvent());
        callback.success();
    }
}
