/*
 * Finds and remembers, per view class and property name, the method whose NativeViewProp
 * annotation carries that name, through one lazily created shared instance. A lookup first scans
 * the cached entries in order. On a miss it searches the class's declared methods and then each
 * superclass in turn, and stores the result. A null result is stored as well, so the reflective
 * search runs once per class and name.
 */
package com.quaviro.nativeplugin.view;

import com.quaviro.nativeplugin.NativeViewProp;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * NativeViewProp 属性集合
 */
public class NativeViewPropsCache {
    private static NativeViewPropsCache instance;

    protected Vector<ViewPropEntity> cache = new Vector<>();

    protected static class ViewPropEntity {
        protected Class<?> viewCls;
        protected String propName;
        protected Method method;

        public ViewPropEntity(Class<?> viewCls, String propName, Method method) {
            this.viewCls = viewCls;
            this.propName = propName;
            this.method = method;
        }
    }

    public static NativeViewPropsCache getInstance() {
        if (instance == null) instance = new NativeViewPropsCache();
        return instance;
    }

    /**
     * 获取action方法
     */
    public Method getActionMethod(Class<?> viewCls, String propName) throws Throwable {
        for (ViewPropEntity viewPropEntity : cache) {
            if (viewCls.equals(viewPropEntity.viewCls) && propName.equals(viewPropEntity.propName))
                return viewPropEntity.method;
        }
        Method method = findMethod(viewCls, propName);
        cache.add(new ViewPropEntity(viewCls, propName, method));
        return method;
    }

    protected Method findMethod(Class<?> viewCls, String propName) throws Throwable {
        // getDeclaredMethods covers private and protected methods of this class only, not
        // inherited ones, so the search climbs superclasses below. A subclass annotation for a
        // name shadows its parent's.
        Method[] methods = viewCls.getDeclaredMethods();
        for (Method method : methods) {
            NativeViewProp methodAnno = method.getAnnotation(NativeViewProp.class);
            if (methodAnno != null) {
                if (propName.equals(methodAnno.name())) {
                    // Needed so that non-public setters, such as FragmentNativeView's protected
                    // setFragmentClass, can be invoked.
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        Class<?> superViewCls = viewCls.getSuperclass();
        if (superViewCls != null) {
            return findMethod(superViewCls, propName);
        }
        // Reached only after Object has been searched and no class in the chain declares the
        // property.
        return null;
    }
}
