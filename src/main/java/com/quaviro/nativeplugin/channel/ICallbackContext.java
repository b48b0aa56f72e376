/*
 * Callback contract with success and error, each with or without a payload, plus a repeatable
 * variant. The nested proxy forwards every call to a base callback, passing payloads through
 * successMapping or errorMapping, which subclasses override to convert them.
 */
package com.quaviro.nativeplugin.channel;

/**
 * 插件回调
 */
public interface ICallbackContext {
    void success();

    void success(Object data);

    void error();

    void error(Object data);

    /**
     * 回调并保留回调，可多次执行
     */
    void execKeepCallback(Object data);

    /**
     * 回调代理：先转换结果，再交给被代理的回调
     */
    class CallbackContextProxy<S, E> implements ICallbackContext {
        protected ICallbackContext base;

        public CallbackContextProxy(ICallbackContext base) {
            this.base = base;
        }

        protected Object successMapping(S data) {
            return data;
        }

        protected Object errorMapping(E data) {
            return data;
        }

        @Override
        public void success() {
            base.success();
        }

        @Override
        public void success(Object data) {
            // Unchecked cast: a payload of the wrong type fails only where an override uses it as
            // S; the default mapping passes it through unchanged.
            base.success(successMapping((S) data));
        }

        @Override
        public void error() {
            base.error();
        }

        @Override
        public void error(Object data) {
            base.error(errorMapping((E) data));
        }

        @Override
        public void execKeepCallback(Object data) {
            // Kept callbacks count as successes and go through successMapping.
            base.execKeepCallback(successMapping((S) data));
        }
    }
}
