/*
 * Static helpers that get tokens by calling named methods on the auth plugin's Flutter channel.
 * Each result is cast to String.
 */
package com.quaviro.auth;

import com.quaviro.nativeplugin.FlutterChannelUtil;

import java.util.HashMap;
import java.util.Map;

public class LinkAuth {

    public static String getAccessToken() throws Throwable {
        return (String) FlutterChannelUtil.invokeFlutterMethod(AuthPlugin.PLUGIN_CODE, "getAccessToken", null);
    }

    public static String refreshToken() throws Throwable {
        return (String) FlutterChannelUtil.invokeFlutterMethod(AuthPlugin.PLUGIN_CODE, "refreshToken", null);
    }

    /**
     * Sends eCode and clientId as a map of arguments. The other two calls send no arguments.
     */
    public static String getClientAccessToken(String eCode, String clientId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("eCode", eCode);
        params.put("clientId", clientId);
        return (String) FlutterChannelUtil.invokeFlutterMethod(AuthPlugin.PLUGIN_CODE, "getClientAccessToken", params);
    }
}
