/*
 * Lets Weex JavaScript register an orientation listener by forwarding it, inside the argument map,
 * to the "device" plugin channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

@WeexModuleRegister(forwardPluginName = "device", moduleName = "DeviceModule")
public class DeviceModule extends ModuleMappingBase {

    @JSMethod
    public void setOnOrientationChangedListener(Map<String, Object> args, JSCallback listener) throws Throwable{
        // Null args become an empty map; otherwise the caller's map is changed in place, replacing
        // any existing "listener" entry.
        if (args == null) {
            args = new HashMap<>();
        }
        args.put("listener", listener);
        executeChannel("device", "setOnOrientationChangedListener", args, null, null);
    }
}
