/*
 * Adapts Weex JavaScript callbacks to the plugin callback interface. success and error call invoke
 * on their callback when it is set, and the no-argument forms pass null. execKeepCallback delivers
 * data without releasing the callback, and it prefers a callback set through setKeepCallback over
 * the success one.
 */
package com.quaviro.weex.nativeplugin.channel;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.taobao.weex.bridge.JSCallback;

public class WeexCallbackContext implements ICallbackContext {

    protected JSCallback success;
    protected JSCallback error;
    protected JSCallback keepCallback;

    public WeexCallbackContext(JSCallback success, JSCallback error) {
        this.success = success;
        this.error = error;
    }

    @Override
    public void success() {
        success(null);
    }

    @Override
    public void success(Object data) {
        if (success != null) {
            success.invoke(data);
        }
    }

    @Override
    public void error() {
        error(null);
    }

    @Override
    public void error(Object data) {
        if (error != null) {
            error.invoke(data);
        }
    }

    public void setKeepCallback(JSCallback callback){
        keepCallback = callback ;
    }

    @Override
    public void execKeepCallback(Object data) {
        JSCallback callback = null ;
        if (keepCallback != null){
            callback = keepCallback ;
        }else if (success != null){
            callback = success ;
        }else {
            return ;
        }
        // invokeAndKeepAlive lets the same JS function receive further calls. When neither
        // callback is set, the method returns before this line and nothing is delivered.
        callback.invokeAndKeepAlive(data);
    }

}
