/*
 * Decorates a Weex JSCallback: invoke and invokeAndKeepAlive cast the incoming data to S, pass it
 * through mapping and forward the result to the wrapped callback.
 */
package com.quaviro.weex.nativeplugin.mapping;

import com.taobao.weex.bridge.JSCallback;

/**
 * 回调映射
 *
 * @param <S>
 * @param <F>
 */

public class CallbackMappingBase<S,F> implements JSCallback {
    protected JSCallback realCallback;
    public CallbackMappingBase(JSCallback realCallback){
        this.realCallback = realCallback;
    }
    @Override
    public void invoke(Object data) {
        S obj = (S)data;
        realCallback.invoke(mapping(obj));
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        S obj = (S)data;
        realCallback.invokeAndKeepAlive(mapping(obj));
    }

    /**
     * Identity by default; subclasses override it to reshape the value before it is delivered.
     */
    public Object mapping(S src){
        return src;
    }
}
