/*
 * Adapts a JS callback to IMethodObj: invoking the method calls the callback with keep-alive, so
 * it can fire repeatedly, and yields no result.
 */
package com.quaviro.weex.nativeplugin.methodobj;

import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.taobao.weex.bridge.JSCallback;

/**
 * Weex 侧的MethodObj
 * @param <T>
 * @param <R>
 */


public  class WeexMethodObj<T, R> extends IMethodObj<T,R> {
    protected JSCallback jsCallback;
    protected String methodId;
    public WeexMethodObj(JSCallback callback){
        this.jsCallback = callback;
        // The id is the callback's hash code as text, e.g. a hash code of 12345 gives "12345".
        this.methodId = "" + callback.hashCode();
    }

    @Override
    public R invokeMethod(T Param) throws Throwable{
        jsCallback.invokeAndKeepAlive(Param);
        return null; //不要反向处理结果
    }

    @Override
    public String getMethodId() {
        return methodId;
    }





}
