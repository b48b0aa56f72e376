/*
 * Shares text, an image file or a web page to WeChat through the Open SDK. Each share method fills
 * a media object from string entries in the map and passes it to send. send checks that WeChat is
 * installed, registers the app id, builds the request, and throws PromptException when WeChat is
 * missing or the request is refused.
 */
package com.quaviro.wxutils;

import android.content.Context;

import com.quaviro.utils.exception.PromptException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 分享文本、图片、网页到微信
 * 参数：scene 0 会话（默认）1 朋友圈 2 收藏；text / imagePath / url、title、description
 */
public class WxShareUtil {
    /**
     * Used for both createWXAPI and registerApp.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void shareTextToWechat(Context context, Map<String, Object> map) {
        WXTextObject textObject = new WXTextObject();
        // A non-String value under "text" throws ClassCastException, and a missing key leaves the
        // text null.
        textObject.text = (String) map.get("text");
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = textObject.text;
        send(context, "text", msg, map);
    }

    public static void shareImageToWechat(Context context, Map<String, Object> map) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = (String) map.get("imagePath");
        send(context, "img", new WXMediaMessage(imageObject), map);
    }

    public static void shareWebpageToWechat(Context context, Map<String, Object> map) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = (String) map.get("url");
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = (String) map.get("title");
        msg.description = (String) map.get("description");
        send(context, "webpage", msg, map);
    }

    protected static void send(Context context, String type, WXMediaMessage msg, Map<String, Object> map) {
        // The third argument, true, asks the SDK to check the signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        if (!api.isWXAppInstalled())
            throw new PromptException("微信未安装");
        api.registerApp(APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the share type and the current time, e.g. "img" followed by the
        // millis, so a response can be matched to the share that caused it.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        Object scene = map.get("scene");
        // The value's text is parsed, so 1 and "1" both select the timeline; a non-numeric value
        // throws NumberFormatException.
        req.scene = scene == null ? SendMessageToWX.Req.WXSceneSession : Integer.parseInt(scene.toString());
        // false means the request could not be handed to WeChat.
        if (!api.sendReq(req))
            throw new PromptException("sendReq fail!");
    }
}
