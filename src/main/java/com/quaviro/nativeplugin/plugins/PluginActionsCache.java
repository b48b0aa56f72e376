/*
 * Resolves a plugin class and action name to the reflective Method to invoke, and remembers the
 * answer. getActionMethod scans the cache first; on a miss, findMethod walks the class and then
 * its superclasses for a same-named method that validMethod accepts. The result is then added to
 * the list held by the instance that getInstance returns.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.google.common.base.Predicate;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Plugin 的Action缓存表
 */
public class PluginActionsCache {
    /**
     * 用于存储Plugin Action元数据的缓存表
     */
    protected Vector<PluginActionEntity> cache = new Vector<PluginActionEntity>();

    private static PluginActionsCache instance;

    public static PluginActionsCache getInstance(){
        if(instance==null){
            instance = new PluginActionsCache();
        }
        return instance;
    }

    /**
     * Entries match on exact class plus action name, so a subclass gets its own entry even for an
     * inherited method. A miss with no acceptable method caches and returns null, unless some
     * same-named method failed validation; then the last such failure is thrown and nothing is
     * cached.
     */
    public Method getActionMethod(Class<?> pluginCls, String action)throws Throwable{
        for(PluginActionEntity plugin:cache){
            if(pluginCls.equals(plugin.pluginCls) && action.equals(plugin.action)){
                return plugin.method;
            }
        }
        // A one-element array lets the lambda record a failure, since it cannot assign a local
        // variable.
        final Throwable[] exps = new Throwable[]{null};
        Method method = findMethod(pluginCls, action, (m)->{
            try{
                validMethod(m);
                return true;
            }catch (Throwable e){
                exps[0]=e;
                return false;
            }
        });
        if(method==null && exps[0]!=null) throw exps[0];
        cache.add(new PluginActionEntity(pluginCls,action,method));
        return method;
    }

    /**
     * A class's own declared methods are tried before its superclass, so an override shadows its
     * parent; the first accepted match is made accessible and returned, and null comes back once
     * the top of the hierarchy is passed.
     */
    protected Method findMethod(Class<?> pluginCls, String action, Predicate<Method> predicate)throws Throwable{
        for(Method m:pluginCls.getDeclaredMethods()){
            if(m.getName().equals(action)){
                if(predicate.apply(m)){
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        Class<?> superCls = pluginCls.getSuperclass();
        if(superCls!=null){
            return findMethod(superCls,action,predicate);
        }
        return null;
    }

    protected void validMethod(Method m)throws Throwable{
        NativeMethod methodAn = m.getAnnotation(NativeMethod.class);
        if(methodAn==null){
            throw new RuntimeException(String.format("Plugin %s Method %s must include NativeMethod annotation!",m.getDeclaringClass().getSimpleName(),m.getName()));
        }
        Class<?>[] paramTypes = m.getParameterTypes();
        if(paramTypes.length>2){
            throw new RuntimeException(String.format("The method signature must be %s(dynamic,ICallbackContext)!",m.getDeclaringClass().getSimpleName(),m.getName()));
        }
        if(paramTypes.length==2 && !m.getParameterTypes()[1].equals(ICallbackContext.class)){
            throw new RuntimeException(String.format("The method signature must be %s(dynamic,ICallbackContext)!",m.getDeclaringClass().getSimpleName(),m.getName()));
        }
    }

    protected static class PluginActionEntity{
        protected Class<?> pluginCls;
        protected String action;
        protected Method method;

        public PluginActionEntity(Class<?> pluginCls, String action,Method method) {
            this.pluginCls = pluginCls;
            this.action = action;
            this.method = method;
        }
    }
}
