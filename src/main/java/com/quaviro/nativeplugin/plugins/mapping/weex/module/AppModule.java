/*
 * Exposes app-level calls to Weex JavaScript as the module "AppModule". Each method turns one JS
 * call into one executeChannel call that names a channel and a method, and passes an argument map
 * plus optional success and fail callbacks. The methods share no state and differ only in the
 * target channel, how they build arguments and which callbacks they forward.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

@WeexModuleRegister(moduleName = "AppModule")
public class AppModule extends ModuleMappingBase {

    @JSMethod
    public void hideKeyboard() throws Throwable {
        // No arguments or callbacks are sent, so this call hands nothing back to the JS caller.
        executeChannel("keyboardVisibility", "hideKeyboard", null, null, null);
    }

    @JSMethod
    public void showLoading(Map<String, Object> args) throws Throwable {
        executeChannel("dialog", "showLoading", args, null, null);
    }

    @JSMethod
    public void hideLoading(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("dialog", "hideLoading", args, null, null);
    }

    @JSMethod
    public void call(String phoneNum) throws Throwable {
        // The bare phone number is wrapped in a fresh one-entry map under "phoneNum", since
        // executeChannel takes its arguments as a map.
        Map<String, Object> args = new HashMap<>();
        args.put("phoneNum", phoneNum);
        executeChannel("phone", "call", args, null, null);
    }


    @JSMethod
    public void exit(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("app", "exit", args, successCallback, null);
    }

    @JSMethod
    public void getIMEI(JSCallback successCallback, JSCallback failCallback) throws Throwable {
        executeChannel("device", "getIMEI", null, successCallback, failCallback);
    }

    @JSMethod
    public void getAndroidId(JSCallback successCallback, JSCallback failCallback) throws Throwable {
        executeChannel("device", "getAndroidId", null, successCallback, failCallback);
    }
}
