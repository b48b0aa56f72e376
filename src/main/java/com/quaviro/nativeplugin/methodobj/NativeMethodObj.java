/*
 * Wraps a Func1 as a method object and registers it in MethodObjManager as it is constructed, so
 * it can be invoked by its id.
 */
package com.quaviro.nativeplugin.methodobj;

import com.quaviro.utils.Method;

import java.util.UUID;

/**
 * 原生实现的方法对象，创建即登记到 MethodObjManager
 */
public class NativeMethodObj<T, R> extends IMethodObj<T, R> {
    /**
     * Field initializers run before the constructor body, so this random id is already set when
     * the constructor registers the object under it.
     */
    protected String methodId = UUID.randomUUID().toString();
    protected Method.Func1<T, R> method;

    public NativeMethodObj(Method.Func1<T, R> method) {
        this.method = method;
        MethodObjManager.getInstance().put(this);
    }

    @Override
    public R invokeMethod(T param) throws Throwable {
        return method.invoke(param);
    }

    @Override
    public String getMethodId() {
        return methodId;
    }
}
