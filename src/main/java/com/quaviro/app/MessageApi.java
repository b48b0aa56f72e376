/*
 * Forwards one outgoing message to the Flutter side as a map of the message type, its content, and
 * the target's type, id, name and company. The Flutter method's return value is discarded, so the
 * caller learns nothing about delivery.
 */
package com.quaviro.app;

import bingo.link.api.IMessageApi;

import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.LinkPluginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主 Linkx 的即时消息：由 Flutter 侧发送
 */
public class MessageApi implements IMessageApi {

    @Override
    public void sendMessage(TalkWithContext context, SendMessageParams msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgType", msg.msgType);
        params.put("content", msg.msgContent);
        params.put("toType", context.talkWithType);
        params.put("toId", context.talkWithId);
        params.put("toName", context.talkWithName);
        params.put("toCompany", context.talkWithCompany);
        FlutterChannelUtil.invokeFlutterMethod(LinkPluginBase.PLUGIN_CODE, "sendMessage", params);
    }
}
