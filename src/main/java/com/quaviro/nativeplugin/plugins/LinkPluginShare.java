/*
 * Share actions. formatShareParams turns a loose argument map (title, content, icon, type) into
 * Share.Params. Four share targets turn those params into a map with fastjson and forward it to
 * Flutter under the "link" code, returning Flutter's result. Three WeChat methods call WxShareUtil
 * directly and report exceptions through callback.error.
 */
package com.quaviro.nativeplugin.plugins;

import com.alibaba.fastjson.JSON;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.Share;
import com.quaviro.wxutils.WxShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkPluginShare extends LinkPluginContact {

    Share.Params formatShareParams(Map<String, Object> map){
        String title = (String) map.get("title");
        String content = (String) map.get("content");
        String icon = (String) map.get("icon");
        String shareType = (String) map.get("type");
        // The type is matched case-insensitively; a null type stays null and ends in the text
        // branch.
        if(shareType != null){
            shareType = shareType.toLowerCase();
        }

        Share.Params params = new Share.Params();
        String finalShareType = shareType;
        Share.ShareDataType type = Share.ShareDataType.txt;
        // Only "picture" selects media; every other value, null included, stays txt.
        if("picture".equals(finalShareType)){
            type = Share.ShareDataType.media;
        }
        params.type = type;
        params.icon = icon;

        // For text and action, title and content stay in separate fields.
        if("text".equals(shareType) || "action".equals(shareType)){
            params.title = title;
            params.data = content;
        }else{
            // Media data is a one-entry list whose path is the icon value; since only "picture"
            // reaches here, the entry's type resolves to IMAGE.
            if(type == Share.ShareDataType.media){
                List<Share.SharedMediaFile> data = new ArrayList<>();
                params.data = data;

                Share.SharedMediaFile file = new Share.SharedMediaFile();
                file.path = icon;
                file.type = "picture".equals(finalShareType) ? Share.SharedMediaFile.SharedMediaType.IMAGE : Share.SharedMediaFile.SharedMediaType.FILE;
                data.add(file);
            }else{
                // Any other type joins title and content into one string: title "A" and content
                // "B" give "AB", and a null title gives "nullB".
                params.data = title+content;
            }
        }
        return params;
    }

    @NativeMethod
    public void shareToMessage(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // JSON.toJSON turns the params bean into a JSONObject, which is a Map, hence the cast.
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "shareToMessage", (Map) JSON.toJSON(formatShareParams(map))));
    }

    @NativeMethod
    public void shareToBlog(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "shareToBlog", (Map) JSON.toJSON(formatShareParams(map))));
    }

    @NativeMethod
    public void shareToSystem(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "shareToSystem", (Map) JSON.toJSON(formatShareParams(map))));
    }

    @NativeMethod
    public void shareToCloudDisk(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        callback.success(FlutterChannelUtil.invokeFlutterMethod(PLUGIN_CODE, "shareToCloudDisk", (Map) JSON.toJSON(formatShareParams(map))));
    }

    @NativeMethod
    public void shareTextToWechat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        // Exceptions become callback.error with their message; other Throwables are not caught and
        // propagate to the caller.
        try {
            WxShareUtil.shareTextToWechat(getContext(), map);
            callback.success();
        }catch (Exception e){
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

    @NativeMethod
    public void shareImageToWechat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        try {
            WxShareUtil.shareImageToWechat(getContext(), map);
            callback.success();
        }catch (Exception e){
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

    @NativeMethod
    public void shareWebpageToWechat(Map<String, Object> map, ICallbackContext callback) throws Throwable {
        try {
            WxShareUtil.shareWebpageToWechat(getContext(), map);
            callback.success();
        }catch (Exception e){
            e.printStackTrace();
            callback.error(e.getMessage());
        }
    }

}
