/*
 * Serves the "auth" native plugin: each method gets a token from the IAppAuth implementation
 * loaded in the constructor, stores it under "accessToken" in the shared GlobalEnvironment, then
 * returns it through the callback.
 */
package com.quaviro.auth;

import com.quaviro.dagger.GlobalComponent;
import com.quaviro.nativeplugin.GlobalEnvironment;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.ServiceLoaderHelper;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = AuthPlugin.PLUGIN_CODE)
public class AuthPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "auth";
    private IAppAuth appAuth;
    private GlobalEnvironment globalEnvironment;

    public AuthPlugin() {
        // Both dependencies are resolved once per plugin instance, so every call reuses the same
        // environment and IAppAuth.
        globalEnvironment = GlobalComponent.Holder.getInstance().getGlobalEnvironment();
        appAuth = ServiceLoaderHelper.load(IAppAuth.class);
    }

    @NativeMethod
    public void getAccessToken(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        String accessToken = this.appAuth.getAccessToken(this.nativePluginChannel);
        // The environment is updated before success is reported; if appAuth throws, neither step
        // runs.
        globalEnvironment.put("accessToken", accessToken);
        callbackContext.success(accessToken);
    }

    @NativeMethod
    public void refreshToken(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        String accessToken = this.appAuth.refreshToken(this.nativePluginChannel);
        globalEnvironment.put("accessToken", accessToken);
        callbackContext.success(accessToken);
    }
}
