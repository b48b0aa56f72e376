/*
 * Module base that forwards a JS call for a native plugin (code, action, argument) to this
 * instance's WeexNativePluginChannel as an exec request with success and error JSCallbacks.
 * getNativePluginChannel first triggers the nativePluginChannel module's init through the bridge
 * so the channel for this instance id exists before it is looked up; failures in executeChannel
 * are reported through the error callback.
 */
package com.quaviro.weex.nativeplugin.mapping;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.exception.PluginCallbackException;
import com.quaviro.utils.DataConverter;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.weex.nativeplugin.WeexInstance;
import com.quaviro.weex.nativeplugin.channel.WeexNativePluginChannel;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

/**
 * 模块映射对象，主要用处用来映射原生的接口以Weex API 的方式提供调用
 */

public class ModuleMappingBase extends WXModule{

    /**
     * 通过 Channel 执行原生插件的方法
     * @param code 命名空间
     * @param action 动作
     * @param args 参数
     * @param callback  结果回调
     * @param error 错误回调
     * @throws Throwable
     */
    public void executeChannel(String code, String action, Object args, JSCallback callback, JSCallback error) throws Throwable{
        // The scope check against the host view's API scope manager runs first; anything it throws
        // ends in onError before the channel is touched.
        try{
            ((WeexInstance)mWXSDKInstance).getWeexHostView().getApiScopeManager().inspectMethod(mWXSDKInstance.getContext(),code, action);

            HashMap<String, Object> params = new HashMap<>();
            params.put("code", code);
            params.put("action", action);

            // The JS argument is converted to native structures and sent under the params key next
            // to code and action.
            Object param = DataConverter.json2native(args);
            params.put("params",param);

            WeexNativePluginChannel channel = (WeexNativePluginChannel) getNativePluginChannel();

            /**
             * 特殊处理Instance 来源，和原有的 Channel 一致
             */
            channel.mWXSDKInstance = this.mWXSDKInstance;

            // Replies flow back through callback or error, not through this method's return.
            channel.execute("exec",params,callback,error);

        }catch (Throwable t){
            t.printStackTrace();
            onError(error,t);
        }
    }



    protected void onError(JSCallback error,Throwable t){
        // A PluginCallbackException delivers its prepared error result; any other throwable is
        // sent as its stack message text.
        if(t instanceof PluginCallbackException){
            PluginCallbackException e = (PluginCallbackException)t;
            error.invoke(e.getErrorResult());
        }else{
            error.invoke(ExceptionUtil.getStackMessage(t));
        }
    }


    /**
     * 确保Channel 已经进入到Weex 内部构造中
     */
    protected void ensureWeexChannelInit(){
        // Calls the init method of the nativePluginChannel module for this instance with an empty
        // argument list.
        WXBridgeManager.getInstance().callModuleMethod(mWXSDKInstance.getInstanceId(), "nativePluginChannel", "init", new JSONArray());
    }


    public INativePluginChannel getNativePluginChannel(){
        ensureWeexChannelInit();
        return WeexNativePluginChannel.findWeexNativePluginChannel(mWXSDKInstance.getInstanceId());
    }



}
