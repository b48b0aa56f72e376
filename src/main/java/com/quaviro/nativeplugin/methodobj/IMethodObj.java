/*
 * Base for callbacks that can be found by a string id and invoked with one argument.
 */
package com.quaviro.nativeplugin.methodobj;

/**
 * 可跨通道调用的方法对象（回调函数）
 */
public abstract class IMethodObj<T, R> {
    public abstract R invokeMethod(T param) throws Throwable;

    public abstract String getMethodId();
}
