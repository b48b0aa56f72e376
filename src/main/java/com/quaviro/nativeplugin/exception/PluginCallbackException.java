/*
 * Unchecked exception carrying an error code and optional data; getErrorResult turns them, with
 * the message, into the map built by PluginContract.createError.
 */
package com.quaviro.nativeplugin.exception;

import com.quaviro.nativeplugin.plugins.PluginContract;

import java.util.Map;

/**
 * 带错误码的插件异常，通道把 getErrorResult() 回给调用方
 */
public class PluginCallbackException extends RuntimeException {
    protected int errorCode;
    protected Object data;

    public PluginCallbackException(int errorCode, String errorMsg, Object data) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.data = data;
    }

    public Map getErrorResult() {
        Map result = PluginContract.createError(errorCode, getMessage());
        if (data != null) {
            // Added only when non-null; createError must return a mutable map for this put to
            // work.
            result.put("data", data);
        }
        return result;
    }
}
