/*
 * Supplies Weex with the callable methods of one module class, optionally extended with methods of
 * a registered native plugin handler. On the first getMethods or getMethodInvoker call,
 * generateMethodMap collects the module's JSMethod or WXModuleAnno methods as MethodInvokers, then
 * adds an Invoker for each NativeMethod-annotated handler method whose name is still free. Those
 * handler invokers pass the JS argument and two JSCallbacks to the module instance's
 * executeChannel instead of calling the handler. The finished map is kept in mMethodMap and
 * reused.
 */
package com.quaviro.weex.nativeplugin.mapping;

import android.text.TextUtils;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.reflect.Reflector;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 映射类型API ，这里针对CallbackArgs进行映射支持,支持嵌入式JSCallback 参数（JSCallback 嵌入到CallbackArgs )
 * @param <T>
 */

public  class MappingTypeModuleFactory<T extends WXModule> implements ModuleFactory<T> {

    public static  final String TAG = "MappingTypeModuleFactory";
    /**
     * Name looked up in NativePluginManager; when empty, only the module's own annotated methods
     * are exposed.
     */
    String nativePluginName;
    Class<T> mClazz;
    /**
     * Null until the first getMethods or getMethodInvoker call builds it; keys are the JS-visible
     * method names.
     */
    Map<String, Invoker> mMethodMap;

    public MappingTypeModuleFactory(Class<T> clazz,String nativePluginName){
        this.mClazz = clazz;
        this.nativePluginName = nativePluginName;
    }

    /**
     * 生成Method支持
     */
    private void generateMethodMap(){
        if (WXEnvironment.isApkDebugable()) {
            WXLogUtils.d(TAG, "extractMethodNames:" + mClazz.getSimpleName());
        }
        HashMap<String, Invoker> methodMap = new HashMap<>();

        try {
            // getMethods returns public methods including inherited ones, so annotated methods of
            // superclasses are exposed too.
            Method[] methods =  mClazz.getMethods();
            for (Method method : methods) {
                Annotation[] annotations = method.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation == null) {
                        continue;
                    }
                    if (annotation instanceof JSMethod) {
                        JSMethod methodAnnotation = (JSMethod) annotation;
                        // An alias of "_" means the Java method name is used; any other alias
                        // becomes the JS name, e.g. alias "open" on method doOpen registers as
                        // "open".
                        String key = "_".equals(methodAnnotation.alias()) ? method.getName() : methodAnnotation.alias();
                        methodMap.put(key, new MethodInvoker(method, methodAnnotation.uiThread()));
                        break;
                    } else if (annotation instanceof WXModuleAnno){
                        WXModuleAnno methodAnnotation = (WXModuleAnno) annotation;
                        String key = method.getName();
                        methodMap.put(key, new MethodInvoker(method, methodAnnotation.runOnUIThread()));
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            WXLogUtils.e("[WXModuleManager] extractMethodNames:", e);
        }

        if(!TextUtils.isEmpty(nativePluginName)){
            Class clazzPluginHandler =  NativePluginManager.getRegistPluginHandlerCls(nativePluginName);
            if(clazzPluginHandler == null){
                // A plugin name with no registered handler makes map building, and so the first
                // getMethods or getMethodInvoker call, fail.
                throw  new RuntimeException("Not Register PluginHandler For Name " + nativePluginName );
            }
            List<Method> tmpMethodList = new ArrayList<>();
            tmpMethodList.addAll(Arrays.asList(clazzPluginHandler.getMethods()));
            // Combines public (including inherited) and declared (including non-public) methods,
            // so a public declared method appears twice; the containsKey check below skips the
            // second copy, and names already taken by the module's own annotated methods are never
            // replaced.
            tmpMethodList.addAll(Arrays.asList(clazzPluginHandler.getDeclaredMethods()));

            for(Method method: tmpMethodList){
                String methodName = method.getName();
                if(methodMap.containsKey(methodName)){
                    continue;
                }
                final NativeMethod annotation = method.getAnnotation(NativeMethod.class);
                if (annotation != null) {
                    Invoker methodInvoker = new Invoker() {
                        @Override
                        public Object invoke(Object component, Object... args) throws InvocationTargetException, IllegalAccessException {
                            try {
                                Object param0 = null;
                                // For the module whose simple class name is LinkModule the first
                                // argument arrives as an array, and only its first element, or
                                // null if the array is empty, is forwarded.
                                if(isLinkModule()){
                                    if(args[0] instanceof Object[]){
                                        Object[] tmp = (Object[])args[0];
                                        if(tmp.length > 0){
                                            param0 = tmp[0];
                                        }
                                    }
                                }else{
                                    param0 = args[0];
                                }

                                // Success and error callbacks are read from argument positions 1
                                // and 2.
                                JSCallback callback = (JSCallback)args[1];
                                JSCallback error = (JSCallback)args[2];

                                // Calls the module instance's executeChannel(String, String,
                                // Object, JSCallback, JSCallback) through Reflector with plugin
                                // name, method name, argument and both callbacks; nothing is
                                // returned synchronously, so results reach JS only through those
                                // callbacks.
                                Reflector.tryGet(component, "executeChannel({0},{1},{2},{3},{4})", new Object[]{nativePluginName,methodName,param0,callback,error},new Class[]{String.class,String.class, Object.class, JSCallback.class,JSCallback.class});

                                return null;
                            } catch (Throwable t) {
                                t.printStackTrace();
                                // Any failure, including a bad cast of the arguments, is printed
                                // and rethrown wrapped for the bridge.
                                throw new InvocationTargetException(t);
                            }
                        }
                        @Override
                        public Type[] getParameterTypes() {
                             boolean isLinkModule = isLinkModule();
                             if( isLinkModule ){
                                 // LinkModule advertises the signature of compatTestParams below,
                                 // found reflectively on this anonymous class: Object[],
                                 // JSCallback, JSCallback.
                                 Method[] methods = this.getClass().getDeclaredMethods();
                                 Method tmp = null;
                                 for(Method tmpM: methods){
                                     if(tmpM.getName().equals("compatTestParams")){
                                         tmp = tmpM;
                                     }
                                 }

                                 return tmp.getGenericParameterTypes();

                             }else{
                                 List<Type> params = new ArrayList<>(Arrays.asList(method.getGenericParameterTypes()));
                                 int callbackIndex = -1;
                                 int count = params.size();
                                 for(int i = 0; i< count;i++){
                                     Type job = params.get(i);
                                     if(ICallbackContext.class.equals(job)){
                                         callbackIndex = i;
                                     }
                                 }

                                 // Otherwise the handler's parameters are copied and the last
                                 // ICallbackContext is replaced by two JSCallbacks, e.g. (Map,
                                 // ICallbackContext) becomes (Map, JSCallback, JSCallback);
                                 // without one the list is returned as declared.
                                 if(callbackIndex != -1){
                                     params.remove(callbackIndex);
                                     params.add(callbackIndex,JSCallback.class);
                                     params.add(callbackIndex,JSCallback.class);
                                 }

                                 return params.toArray(new Type[]{});
                             }

                        }

                        @Override
                        public boolean isRunOnUIThread() {
                            return annotation.uiThread();
                        }
                        protected boolean isLinkModule(){
                            return "LinkModule".equals(mClazz.getSimpleName());
                        }
                        // Never called; it exists only so its parameter types can be read in
                        // getParameterTypes.
                        public  void compatTestParams(Object[] param, JSCallback callback,JSCallback error){
                        }
                    };

                    methodMap.put(method.getName(), methodInvoker);
                }

            }
        }

        // Assigned only after the map is complete, so an exception leaves mMethodMap null and the
        // next call rebuilds it.
        mMethodMap = methodMap;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException {
        return mClazz.newInstance();
    }

    @Override
    public String[] getMethods() {
        // Builds the map lazily; getMethodInvoker does the same, so either may be called first.
        if(mMethodMap == null){
            generateMethodMap();
        }
        Set<String> set = mMethodMap.keySet();
        return set.toArray(new String[]{});
    }

    @Override
    public Invoker getMethodInvoker(String name) {
        if(mMethodMap == null){
            generateMethodMap();
        }
        return mMethodMap.get(name);
    }

}
