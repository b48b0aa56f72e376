/*
 * Exposes WeChat invoice selection to the native plugin bridge under the name WeChatPlugin.
 * register builds the shared WXChannel from the caller's appId. getInvoice then hands that channel
 * to a lazily made WXInvoice. Success is reported as a map with statusCode 0 and the JSON string
 * in data; failure is reported as an errCode and message map.
 */
package com.quaviro.wxplugin;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.NativePluginHandlerRegister;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.exception.ErrorCodeException;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.wxchannel.WXChannel;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = WeChatPlugin.PLUGIN_CODE)
public class WeChatPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "WeChatPlugin";

    WXChannel wxChannel;
    WXInvoice wxInvoice;

    @Override
    public void init() {
        super.init();
    }

    protected WXInvoice getInvoice() {
        if (wxInvoice == null)
            wxInvoice = new WXInvoice();

        // The channel is set again on every call, so the helper uses the channel from the latest
        // register; before any register it gets null.
        wxInvoice.setWxChannel(wxChannel);

        return wxInvoice;
    }

    @NativeMethod
    public void register(Map<String, Object> options, ICallbackContext callbackContext) throws Throwable {
        try {
            // The option key here is appId, unlike the key entry that WXInvoice.register reads.
            String key = (String) options.get("appId");
            wxChannel = new WXChannel(getContext(), key);
            callbackContext.success();
        }catch (Exception e){
            e.printStackTrace();
            callbackContext.error(e);
        }
    }

    @NativeMethod
    public void getInvoice(Map<String, Object> options, ICallbackContext callbackContext) throws Throwable {
        try {
            String res = getInvoice().getInvoice(options);
            Map<String, Object> result = new HashMap<>();
            result.put("statusCode", 0);
            result.put("data", res);
            callbackContext.success(result);
        }catch (Throwable e){
            e.printStackTrace();
            callbackContext.error(wrapWxExceptionResult(e));
        }
    }

    /**
     * An ErrorCodeException keeps the WeChat error code and text; any other throwable becomes
     * errCode 99 with its stack message.
     */
    protected Map wrapWxExceptionResult(Throwable e) {
        Map result = new HashMap();
        if (e instanceof ErrorCodeException) {
            ErrorCodeException error = (ErrorCodeException) e;
            result.put("errCode", error.errCode);
            result.put("message", error.message);
        } else {
            result.put("errCode", 99);
            result.put("message", ExceptionUtil.getStackMessage(e));
        }
        return result;
    }
}
