/*
 * Message-related native methods. Most of them pass the argument map unchanged to the Flutter side
 * under the "link" plugin code and return Flutter's result. sendMessage and sendImMsg instead
 * build IMessageApi parameters from map keys and send through an IMessageApi obtained from
 * ServiceLoaderHelper. registerMessageReceive links a native callback to a Flutter listener and
 * registers a teardown step with addAutoDestroy, so the base class's destroy runs it.
 */
package com.quaviro.nativeplugin.plugins;

import bingo.link.api.IMessageApi;

import com.alibaba.fastjson.JSONObject;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.NativeMethodObj;
import com.quaviro.utils.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.Map;

public class LinkPluginMessage extends LinkPluginAppPackage {

    @NativeMethod
    public void startUserChat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // Whatever Flutter returns is handed straight to the caller as the success value.
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startUserChat", map));
    }

    @NativeMethod
    public void startGroupChat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startGroupChat", map));
    }

    @NativeMethod
    public void startServiceAccountChat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "startServiceAccountChat", map));
    }

    @NativeMethod
    public void getUnreadMessageCount(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getUnreadMessageCount", map));
    }

    @NativeMethod
    public void getUnreadMessageCountById(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "getUnreadMessageCountById", map));
    }


    @NativeMethod
    public void sendMessage(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        IMessageApi msgApi = ServiceLoaderHelper.load(IMessageApi.class);
        IMessageApi.SendMessageParams messageParams = new IMessageApi.SendMessageParams();
        // The casts expect msgType and toType as Integer and the remaining keys as String; any
        // other type throws ClassCastException.
        messageParams.msgType = (Integer) map.get("msgType");
        Object content = map.get("content");
        // A String content is sent as is; anything else is serialized to JSON text, so
        // {"text":"hi"} becomes the string {"text":"hi"}.
        messageParams.msgContent = content instanceof String? (String)content : JSONObject.toJSONString(map.get("content"));

        IMessageApi.TalkWithContext talkWithContext = new IMessageApi.TalkWithContext();
        talkWithContext.talkWithCompany = (String) map.get("toCompany");
        talkWithContext.talkWithType = (Integer) map.get("toType");
        talkWithContext.talkWithId = (String) map.get("toId");
        talkWithContext.talkWithName = (String)map.get("toName");
        msgApi.sendMessage(talkWithContext, messageParams);
        // Success carries no payload and is sent after sendMessage returns.
        callback.success();
    }

    @NativeMethod
    public void sendImMsg(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        IMessageApi msgApi = ServiceLoaderHelper.load(IMessageApi.class);
        IMessageApi.SendMessageParams messageParams = new IMessageApi.SendMessageParams();
        // Unlike sendMessage, the type is fixed and content must already be a String.
        messageParams.msgType =  1; //文本消息
        messageParams.msgContent =  (String) map.get("content");

        IMessageApi.TalkWithContext talkWithContext = new IMessageApi.TalkWithContext();
        talkWithContext.talkWithCompany = (String) map.get("toCompany");
        talkWithContext.talkWithType = 1; //私聊
        talkWithContext.talkWithId = (String) map.get("toId");
        talkWithContext.talkWithName = (String)map.get("toName");
        msgApi.sendMessage(talkWithContext, messageParams);
        callback.success();
    }

    @NativeMethod
    public void registerMessageReceive(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // A null map is replaced so the "callback" entry can still be added below.
        if(map == null){
            map = new HashMap<>();
        }

        // Each time Flutter calls this object, its params go to the caller through
        // execKeepCallback, which keeps the callback usable for repeated messages.
        NativeMethodObj methodObj = new NativeMethodObj(params -> {
            callback.execKeepCallback(params);
            return null;
        });

        // The native method id is passed under "callback" so Flutter can reach the object above.
        map.put("callback", methodObj.getMethodId());
        // Flutter answers with the id of its own method object, which is wrapped below so native
        // code can invoke it later.
        String flutterCallbackMethodId = (String) FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "registerMessageReceive", map);

        IMethodObj flutterMethodObj = FlutterEngine.getNativePluginChannel().wrapperMethodObj(flutterCallbackMethodId);

        // On destroy the Flutter-side method is invoked with null; that is the only call made to
        // it here, and callback.success is never sent for this method.
        addAutoDestroy(() -> {
            flutterMethodObj.invokeMethod(null);
        });
    }

    @NativeMethod
    public void setMessageReaded(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "setMessageReaded", map));
    }

}
