/*
 * Registered as "linkToLinkxloginPlugin" on top of the share and message chain; it adds one method
 * that returns the remembered account name and password from SharedPrefManager.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.link_to_linkx.SharedPrefManager;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = "linkToLinkxloginPlugin")
public class LinkToLinkXLoginPlugin extends LinkPluginShare {

    @NativeMethod
    public void getLoginNameAndPws(Map<String, Object> data, ICallbackContext callback) throws Throwable {
        Map rsData = new HashMap<>();
        String loginAccount = SharedPrefManager.getInstance(getContext()).getRememberName();
        String loginPassword = SharedPrefManager.getInstance(getContext()).getRememberPwd();
        rsData.put("loginAccount", loginAccount);
        rsData.put("loginPassword", loginPassword);
        // The reply map always has both keys, loginAccount and loginPassword, with whatever values
        // were read.
        callback.success(rsData);
    }
}
