// Stand-in for the Weex SDK module manager: keeps module factories and per-instance modules, and invokes module methods.
package com.taobao.weex.bridge;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static Map<String, ModuleFactory> sModuleFactoryMap = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, WXModule>> sInstanceModuleMap = new ConcurrentHashMap<>();
    public static final Map<String, WXSDKInstance> sInstances = new ConcurrentHashMap<>();

    /**
     * Always accepts the name and factory; the library also refuses null arguments and registers
     * the module's methods with the JavaScript framework.
     */
    public static boolean registerModule(String moduleName, ModuleFactory factory) {
        sModuleFactoryMap.put(moduleName, factory);
        return true;
    }

    /**
     * In the library the JavaScript bridge calls this when a page calls a module method; here it
     * is reachable only from this package.
     */
    static Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray arguments) {
        ModuleFactory factory = sModuleFactoryMap.get(moduleName);
        WXSDKInstance instance = sInstances.get(instanceId);
        if (factory == null || instance == null) {
            return null;
        }
        try {
            Map<String, WXModule> modules = sInstanceModuleMap.computeIfAbsent(instanceId, key -> new ConcurrentHashMap<>());
            WXModule module = modules.get(moduleName);
            if (module == null) {
                module = factory.buildInstance();
                module.mWXSDKInstance = instance;
                modules.put(moduleName, module);
            }
            Invoker invoker = factory.getMethodInvoker(methodName);
            Type[] types = invoker.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object value = arguments != null && i < arguments.size() ? arguments.get(i) : null;
                boolean assignable = value == null || types[i] instanceof Class && ((Class<?>) types[i]).isInstance(value);
                params[i] = assignable ? value : TypeUtils.cast(value, types[i], ParserConfig.getGlobalInstance());
            }
            WXModule receiver = module;
            if (invoker.isRunOnUIThread() && Looper.myLooper() != Looper.getMainLooper()) {
                WXSDKManager.getInstance().postOnUiThread(() -> {
                    try {
                        invoker.invoke(receiver, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 0);
                return null;
            }
            return invoker.invoke(receiver, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        Map<String, WXModule> modules = sInstanceModuleMap.get(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void destroyInstanceModules(String instanceId) {
        sInstances.remove(instanceId);
        Map<String, WXModule> modules = sInstanceModuleMap.remove(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                module.onActivityDestroy();
                if (module instanceof Destroyable) {
                    ((Destroyable) module).destroy();
                }
            }
        }
    }

    // Factory for a plain module class: its @JSMethod methods
    public static class TypeModuleFactory<T extends WXModule> implements ModuleFactory<T> {
        final Class<T> moduleClass;
        final Map<String, Invoker> methodMap = new HashMap<>();

        public TypeModuleFactory(Class<T> moduleClass) {
            this.moduleClass = moduleClass;
            for (Method method : moduleClass.getMethods()) {
                JSMethod annotation = method.getAnnotation(JSMethod.class);
                if (annotation != null) {
                    methodMap.put("_".equals(annotation.alias()) ? method.getName() : annotation.alias(), new MethodInvoker(method, annotation.uiThread()));
                }
            }
        }

        @Override
        public T buildInstance() throws IllegalAccessException, InstantiationException {
            return moduleClass.newInstance();
        }

        @Override
        public String[] getMethods() {
            return methodMap.keySet().toArray(new String[0]);
        }

        @Override
        public Invoker getMethodInvoker(String name) {
            return methodMap.get(name);
        }
    }
}
