/*
 * Dispatches channel requests to plugin handlers, creates each handler on first use and caches it
 * per manager under its plugin code. Handler classes sit in static maps shared by all managers.
 * They come from service-loader discovery of annotated classes and from explicit registration
 * calls, and ensureReady fills the maps once before the first require or exec. A lookup tries the
 * cache, then the registered builder, then the optional static interceptor. After destroy, newly
 * created handlers are refused and every cached handler is destroyed.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.ConfigLoader;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.MethodObjManager;
import com.quaviro.utils.UtilsSdk;
import com.google.auto.service.ServiceClassLoader;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

public class NativePluginManager implements INativePluginManager {

    /**
     * Builders keyed by plugin code; each one receives the manager so the new handler can be bound
     * to that manager's channel.
     */
    static Map<String, Function<NativePluginManager, ? extends IPluginHandler>> registPluginHandlerBuilderMap = new HashMap<>();

    /**
     * Registered classes keyed by plugin code; they decide whether a code is already taken and
     * answer getRegistPluginHandlerCls.
     */
    static Map<String, Class<? extends IPluginHandler>> registPluginHandlerClsMap = new HashMap<>();

    /**
     * Set only after both discovery and config loading have finished; ensureReady checks it before
     * and inside the class lock.
     */
    static boolean isReady = false;

    /**
     * Optional fallback shared by all managers; it is consulted when no builder is registered and
     * it handles snapshots.
     */
    public static IPluginInterceptor pluginInterceptor;

    protected boolean isDestroy = false;

    protected INativePluginChannel nativePluginChannel;

    /**
     * Handlers created by this manager, so repeated require or exec calls for one code reuse a
     * single handler.
     */
    protected Map<String, IPluginHandler> pluginHandlerMap = new HashMap<>();

    public NativePluginManager(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    @Override
    public void actionPluginObj(String action, Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        // Every action reads the plugin code from "code", including invokeMethodObj, which never
        // uses it.
        String pluginCode = (String) params.get("code");
        switch (action) {
            case "require": {
                String versionCode = (String) params.get("versionCode");
                requirePlugin(pluginCode, versionCode, callbackContext);
                break;
            }
            case "exec": {
                String pluginAction = (String) params.get("action");
                Object pluginParams = params.get("params");
                execPlugin(pluginCode, pluginAction, pluginParams, callbackContext);
                break;
            }
            case "snapshot": {
                EntryInfo.Engine engine = EntryInfo.Engine.valueOf((String) params.get("engine"));
                String url = (String) params.get("snapshotUrl");
                if (pluginInterceptor != null) {
                    // The cached handler is dropped before the snapshot so the next require or
                    // exec builds a fresh one. Without an interceptor, snapshot does nothing and
                    // completes no callback.
                    pluginHandlerMap.remove(pluginCode);
                    pluginInterceptor.snapshotPlugin(nativePluginChannel, pluginCode, engine, url, callbackContext);
                }
                break;
            }
            case "invokeMethodObj": {
                String methodId = (String) params.get("methodId");
                Object methodParams = params.get("methodParams");
                // An unknown method id is ignored, and this branch never reports to the callback.
                IMethodObj methodObj = MethodObjManager.getInstance().get(methodId);
                if (methodObj != null) {
                    methodObj.invokeMethod(methodParams);
                }
                break;
            }
            default: {
                callbackContext.error("unknow plugin action,require or exec?");
                break;
            }
        }
    }

    @Override
    public IPluginHandler requirePlugin(String code, String version, ICallbackContext callbackContext) throws Throwable {
        ensureReady();
        IPluginHandler pluginHandler = pluginHandlerMap.get(code);
        if (pluginHandler == null) {
            // Lookup order is the registered builder, then the interceptor's getPluginHandler
            // (both inside tryRequirePluginByRegistMap), then the interceptor's requirePlugin with
            // the requested version.
            pluginHandler = tryRequirePluginByRegistMap(code);
            if (pluginHandler == null && pluginInterceptor != null) {
                pluginHandler = pluginInterceptor.requirePlugin(nativePluginChannel, code, version);
            }
            if (pluginHandler != null) {
                // The destroy check runs after creation, so a handler built after destroy is
                // thrown away with an exception and never cached.
                if (isDestroy) {
                    throw new Exception("NativePluginManager destroy");
                }
                pluginHandlerMap.put(code, pluginHandler);
            }
        }
        // The callback gets success for a cached or new handler, and an error when no source
        // supplies one; the handler is also returned to the caller.
        if (pluginHandler != null) {
            callbackContext.success();
        } else {
            callbackContext.error("plugin not regist!");
        }
        return pluginHandler;
    }

    public IPluginHandler tryRequirePluginByRegistMap(String code) throws Throwable {
        IPluginHandler pluginHandler = null;
        Function<NativePluginManager, ? extends IPluginHandler> pluginHandlerFunction;
        pluginHandlerFunction = registPluginHandlerBuilderMap.get(code);
        if (pluginHandlerFunction != null) {
            // A builder that fails wraps the cause in a RuntimeException, which propagates out of
            // require or exec.
            pluginHandler = pluginHandlerFunction.apply(this);
        }
        if (pluginHandler == null && pluginInterceptor != null) {
            pluginHandler = pluginInterceptor.getPluginHandler(nativePluginChannel, code);
        }
        return pluginHandler;
    }

    @Override
    public void execPlugin(String code, String action, Object params, ICallbackContext callbackContext) throws Throwable {
        ensureReady();
        IPluginHandler pluginHandler = pluginHandlerMap.get(code);
        if (pluginHandler == null) {
            // Unlike requirePlugin, exec never calls the interceptor's requirePlugin, so a handler
            // reachable only that way must be required first or exec throws.
            pluginHandler = tryRequirePluginByRegistMap(code);
            if (pluginHandler == null) {
                throw new RuntimeException(String.format("plugin (%s) not be require!", code));
            }
            if (isDestroy) {
                throw new Exception("NativePluginManager destroy");
            }
            pluginHandlerMap.put(code, pluginHandler);
        }
        // The action name and params are passed to the handler exactly as received.
        pluginHandler.exec(action, params, callbackContext);
    }

    /**
     * 方便使用框架的人注册原生插件，使用此功能，请先阅读auto-service的使用方式
     */
    public static void registerPluginHandlerWithAnnotation() {
        // Every class listed for the handler interface must carry the register annotation, or
        // discovery stops with an exception; a code that is already registered keeps its first
        // class.
        ServiceClassLoader<IPluginHandler> loader = new ServiceClassLoader<>(IPluginHandler.class, IPluginHandler.class.getClassLoader());
        while (loader.hasNext()) {
            Class<? extends IPluginHandler> pluginHandlerCls = loader.next();
            NativePluginHandlerRegister annotation = pluginHandlerCls.getAnnotation(NativePluginHandlerRegister.class);
            if (annotation == null) {
                throw new RuntimeException(pluginHandlerCls.getName() + " : NativePluginHandlerRegister Annotation Not Found!");
            }
            registPluginHandlerClsIfNotExists(annotation.pluginName(), pluginHandlerCls);
        }
    }

    public static void registPluginHandlerCls(String code, Class<? extends IPluginHandler> pluginHandlerCls) {
        // Registering again under an existing code replaces both the class and its builder.
        registPluginHandlerClsMap.put(code, pluginHandlerCls);
        // The builder first tries a no-argument constructor and then binds the channel and calls
        // init, but only for subclasses of the abstract handler. A class without a no-argument
        // constructor must offer one that takes the channel, and that path makes no init call.
        registPluginHandlerBuilderMap.put(code, (nativePluginManager) -> {
            try {
                IPluginHandler pluginHandler = null;
                try {
                    pluginHandler = pluginHandlerCls.getConstructor().newInstance();
                    if (pluginHandler instanceof PluginHandlerAbstract) {
                        PluginHandlerAbstract pluginHandlerAbstract = (PluginHandlerAbstract) pluginHandler;
                        pluginHandlerAbstract.setNativePluginChannel(nativePluginManager.nativePluginChannel);
                        pluginHandlerAbstract.init();
                    }
                } catch (NoSuchMethodException e) {
                    pluginHandler = pluginHandlerCls.getConstructor(INativePluginChannel.class).newInstance(nativePluginManager.nativePluginChannel);
                }
                return pluginHandler;
            } catch (Throwable e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        });
    }

    public static void registPluginHandlerClsIfNotExists(String code, Class<? extends IPluginHandler> pluginHandlerCls) {
        // This never overwrites an entry, so explicit registrations made before the first
        // ensureReady win over annotated classes with the same code.
        if (registPluginHandlerClsMap.containsKey(code)) {
            return;
        }
        registPluginHandlerCls(code, pluginHandlerCls);
    }

    public static void unregistPluginHandlerCls(String code) {
        // Removing a code affects only future creation; handlers a manager has already cached stay
        // in use.
        registPluginHandlerClsMap.remove(code);
        registPluginHandlerBuilderMap.remove(code);
    }

    public static Class<? extends IPluginHandler> getRegistPluginHandlerCls(String code) {
        // This triggers discovery first, so annotated classes are visible even before any plugin
        // has been required.
        ensureReady();
        return registPluginHandlerClsMap.get(code);
    }

    protected static void ensureReady() {
        if (!isReady) {
            // The second check inside the lock stops two threads that both saw false from running
            // discovery twice.
            synchronized (NativePluginManager.class) {
                if (!isReady) {
                    registerPluginHandlerWithAnnotation();
                    ConfigLoader.getInstance().loadConfigXml(UtilsSdk.application);
                    // The flag is set only after both steps succeed, so if discovery or config
                    // loading throws, the next call tries again.
                    isReady = true;
                }
            }
        }
    }

    public void destroy() {
        this.isDestroy = true;
        // The loop runs over a copy of the cache so a handler's destroy can change the map without
        // breaking iteration; entries are not removed here.
        for (IPluginHandler pluginHandler : new HashMap<>(pluginHandlerMap).values()) {
            pluginHandler.destroy();
        }
    }
}
