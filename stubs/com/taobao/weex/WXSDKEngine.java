// Stand-in for the Weex SDK engine: keeps the init config, registered modules and components; runs no JavaScript.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    public static InitConfig initConfig;
    public static final Map<String, Class<?>> components = new HashMap<>();

    /**
     * Only stores the application and config; the library also starts the JavaScript framework.
     */
    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        initConfig = config;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(moduleName, new WXModuleManager.TypeModuleFactory<>(moduleClass), false);
    }

    /**
     * The global flag is ignored, so each instance gets its own module.
     */
    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global) throws WXException {
        return WXModuleManager.registerModule(moduleName, factory);
    }

    public static boolean registerComponent(String type, Class<?> componentClass) throws WXException {
        components.put(type, componentClass);
        return true;
    }

    public static void reload() {
    }

    public abstract static class DestroyableModule extends WXModule implements Destroyable {
    }
}
