/*
 * Maps the JavaScript-facing "link" actions onto native calls. Each action method reads positional
 * values from the Cordova args array, repacks them under named keys in a map or JSONObject, and
 * forwards them with executeChannel to the "link" group, or to "auth" for the token and
 * login-event actions. Where the caller needs a different result shape, the callback is wrapped in
 * a CallbackContextProxy whose successMapping override rebuilds the success value. Two actions
 * skip executeChannel: compressImage hands file paths to CameraControl, and previewImage sends a
 * media list to Flutter. A missing required arg makes the org.json getters throw JSONException out
 * of the method.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.alibaba.fastjson.JSON;
import com.quaviro.camera.CameraControl;
import com.quaviro.json.JsonUtil;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.BrowseMultiMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkCordovaShadowPlugin extends AbstractCordovaPluginShadow {

    public LinkCordovaShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("link");
    }

    /**
     * Delegates with formatAlpha false, so an 8-digit value loses its top byte.
     */
    protected String formatColor(Number number){
        return formatColor(number, false);
    }

    /**
     * Integer.toHexString writes no leading zeros, so the length decides the shape: 8 digits means
     * the top byte is set and is treated as alpha, and 6 means there is no alpha. Example:
     * 0xFF336699 gives "ff336699", which becomes "#336699" without formatAlpha and "#ff336699"
     * with it, while 0x336699 becomes "#336699" or "#FF336699". Any other length, such as 0x0000FF
     * giving "ff", comes back unchanged with only "#" in front.
     */
    protected String formatColor(Number number, boolean formatAlpha){
        String colorStr = Integer.toHexString(number.intValue());
        if(colorStr.length() == 8){
            if(!formatAlpha){
                colorStr = colorStr.substring(2);
            }
        } else if(colorStr.length() == 6){
            if(formatAlpha){
                colorStr = "FF" + colorStr;
            }
        }

        return "#" + colorStr;
    }

    protected void getToken(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The auth group answers with a bare token string, and successMapping wraps it as
        // {"accessToken": token} so the caller receives an object.
        executeChannel("auth", "getAccessToken", null, new ICallbackContext.CallbackContextProxy<String, Map>(callbackContext) {
            @Override
            public Object successMapping(String accessToken) {
                Map map = new HashMap<>();
                map.put("accessToken", accessToken);
                return map;
            }
        });
    }

    protected void getThemeColor(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // Copies every entry of the native result. A Number becomes "#" plus the raw toHexString
        // output without formatColor's length handling, so 0xFF336699 yields "#ff336699" with its
        // alpha byte and 0x0000FF yields "#ff". Values that are not numbers pass through
        // unchanged.
        executeChannel("link", "getThemeColor", null, new ICallbackContext.CallbackContextProxy<Map, Map>(callbackContext) {
            @Override
            public Map successMapping(Map res) {
                Map newRes = new HashMap();
                for(Object key : res.keySet()){
                    Object value = res.get(key);
                    if(value instanceof Number){
                        value = "#" + Integer.toHexString(((Number) value).intValue());
                    }

                    newRes.put(key, value);
                }

                return newRes;
            }
        });
    }

    protected void getThemeColorV2(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The native call and map walk are the same as in getThemeColor, but numbers go through
        // formatColor without alpha, so 0xFF336699 yields "#336699".
        executeChannel("link", "getThemeColor", null, new ICallbackContext.CallbackContextProxy<Map, Map>(callbackContext) {
            @Override
            public Map successMapping(Map res) {
                Map newRes = new HashMap();
                for(Object key : res.keySet()){
                    Object value = res.get(key);
                    if(value instanceof Number){
                        value = formatColor((Number) value);
                    }

                    newRes.put(key, value);
                }

                return newRes;
            }
        });
    }

    protected void getUserInfo(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // getString throws when the array has no first element, so the channel is never called
        // without a user id.
        String id = args.getString(0);
        HashMap<String,Object> actionParamsMap = new HashMap<>();
        actionParamsMap.put("userId", id);

        executeChannel("link", "getUserInfo", actionParamsMap, callbackContext);
    }

    protected void launchLinkService(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The first arg is forwarded as one string under actionParams and is not parsed here.
        String actionParams = args.getString(0);
        HashMap<String,Object> actionParamsMap = new HashMap<>();
        actionParamsMap.put("actionParams", actionParams);
        executeChannel("link", "launchLinkService", actionParamsMap, callbackContext);
    }

    protected void startContactSingleSelector(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("title", args.getString(0));

        paramsObj.put("dataType", args.getString(1));
        // A third arg, when present, must be a JSON object. Its keys are copied onto paramsObj
        // after title and dataType have been set, so an option named "title" replaces the first
        // arg.
        if(args.length() > 2){
            JSONObject moreOptionSrc = args.getJSONObject(2);
            JSONObject moreOptionTarget = paramsObj;
            Iterator<String> optionKey = moreOptionSrc.keys();
            while (optionKey.hasNext()){
                String key = optionKey.next();
                moreOptionTarget.put(key, moreOptionSrc.get(key));
            }
        }

        executeChannel("link", "startContactSingleSelector", paramsObj, callbackContext);
    }

    /**
     * Builds the same params as startContactSingleSelector, with title, dataType and optional
     * overriding keys from a third object arg; only the native action name differs.
     */
    protected void startContactMulitSelector(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("title", args.getString(0));

        paramsObj.put("dataType", args.getString(1));
        if(args.length() > 2){
            JSONObject moreOptionSrc = args.getJSONObject(2);
            JSONObject moreOptionTarget = paramsObj;
            Iterator<String> optionKey = moreOptionSrc.keys();
            while (optionKey.hasNext()){
                String key = optionKey.next();
                moreOptionTarget.put(key, moreOptionSrc.get(key));
            }
        }

        executeChannel("link", "startContactMulitSelector", paramsObj, callbackContext);
    }

    protected void startGroupUserSelector(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("title", args.getString(0));

        paramsObj.put("dataType", args.getString(1));
        // groupId is read from the fourth arg before the options check, so fewer than four args
        // throw here. Any call that gets past this line has more than two args, so the object at
        // index 2 is always read, and its keys can overwrite groupId, title or dataType.
        paramsObj.put("groupId", args.getString(3));
        // 注意参数顺序是乱的
        if(args.length() > 2){
            JSONObject moreOptionSrc = args.getJSONObject(2);
            JSONObject moreOptionTarget = paramsObj;
            Iterator<String> optionKey = moreOptionSrc.keys();
            while (optionKey.hasNext()){
                String key = optionKey.next();
                moreOptionTarget.put(key, moreOptionSrc.get(key));
            }
        }

        executeChannel("link", "startGroupUserSelector", paramsObj, callbackContext);
    }

    protected void execSyncService(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        // getInt needs a number or a numeric string in the first arg.
        paramsObj.put("type", args.getInt(0));
        executeChannel("link", "execSyncService", paramsObj, callbackContext);
    }

    /**
     * The user id is sent under the generic key "id"; startGroupCard uses the same key for a group
     * id.
     */
    protected void startUserCard(JSONArray args, ICallbackContext callbackContext) throws Exception {
        String userId = args.getString(0);
        HashMap<String,Object> actionParamsMap = new HashMap<>();
        actionParamsMap.put("id", userId);

        executeChannel("link", "startUserCard", actionParamsMap, callbackContext);
    }

    protected void startGroupCard(JSONArray args, ICallbackContext callbackContext) throws Exception {
        String groupId = args.getString(0);
        HashMap<String,Object> actionParamsMap = new HashMap<>();
        actionParamsMap.put("id", groupId);

        executeChannel("link", "startGroupCard", actionParamsMap, callbackContext);
    }

    protected void startUserChat(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // Only the id at index 0 is read strictly with getString; name and eCode at indexes 1 and
        // 2 go through JsonUtil.getString. startGroupChat and startServiceAccountChat build the
        // same three keys.
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("id", args.getString(0));
        paramsObj.put("name", JsonUtil.getString(args, 1));
        paramsObj.put("eCode", JsonUtil.getString(args, 2));
        executeChannel("link", "startUserChat", paramsObj, callbackContext);
    }

    protected void startGroupChat(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("id", args.getString(0));
        paramsObj.put("name", JsonUtil.getString(args, 1));
        paramsObj.put("eCode", JsonUtil.getString(args, 2));
        executeChannel("link", "startGroupChat", paramsObj, callbackContext);
    }

    protected void startServiceAccountChat(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("id", args.getString(0));
        paramsObj.put("name", JsonUtil.getString(args, 1));
        paramsObj.put("eCode", JsonUtil.getString(args, 2));
        executeChannel("link", "startServiceAccountChat", paramsObj, callbackContext);
    }

    protected void getDeptInfoByOrgId(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The native action is getDeptInfoById, which is not this method's own name, and it takes
        // the org id under "id".
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("id", args.getString(0));
        executeChannel("link", "getDeptInfoById", paramsObj, callbackContext);
    }

    protected void getUserInfoByCellphoneOrEmail(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("keyword", args.getString(0));
        executeChannel("link", "getUserInfoByCellphoneOrEmail", paramsObj, callbackContext);
    }

    protected void getUserIdWithLoginId(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("loginId", args.getString(0));
        executeChannel("link", "getUserIdWithLoginId", paramsObj, callbackContext);
    }

    protected void updateTabBadge(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The count arrives as a string. An empty string sends params with no unreadCount key, and
        // "5" sends the int 5. A non-numeric value such as "abc" makes Integer.parseInt throw
        // NumberFormatException before the channel is called.
        String unreadCount = args.getString(0);
        JSONObject paramsObj = new JSONObject();
        if(!TextUtils.isEmpty(unreadCount)) {
            paramsObj.put("unreadCount", Integer.parseInt(unreadCount));
        }
        executeChannel("link", "updateTabBadge", paramsObj, callbackContext);
    }

    protected void getUnreadMessageCountById(JSONArray args, ICallbackContext callbackContext) throws Exception{
        String id = args.getString(0);
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("talkWithId", id);
        executeChannel("link", "getUnreadMessageCountById", paramsObj, callbackContext);
    }

    protected void getChildListByOrgId(JSONArray args, ICallbackContext callbackContext) throws Exception{
        String id = args.getString(0);
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("orgId", id);
        executeChannel("link", "getChildListByOrgId", paramsObj, callbackContext);
    }

    //[1,[{"path":"","width":0,"height":1}]]
    protected void compressImage(JSONArray paramArr, ICallbackContext callbackContext) throws Throwable {
        // Every entry adds its path, and optString gives "" when a path is absent, but only the
        // first entry's size feeds the options. Example: [80, [{"path":"a","height":600},
        // {"path":"b","width":300}]] gives the paths [a, b] and the options {quality: 80,
        // targetHeight: 600}.
        int quality = paramArr.getInt(0);
        JSONArray filePathsArr = paramArr.getJSONArray(1);
        List<String> filePaths = new ArrayList<>();
        Map<String, Object> options = null;
        int size = filePathsArr.length();
        for(int i = 0; i < size; i++){
            JSONObject jsonObject = filePathsArr.getJSONObject(i);
            filePaths.add(jsonObject.optString("path"));
            // options is created once, on the first entry, so width and height on later entries
            // are ignored.
            if(options == null){
                int width = jsonObject.optInt("width");
                int height = jsonObject.optInt("height");
                options = new HashMap<>();
                //config params
                if(quality > 0) {
                    options.put("quality", quality);
                }
                if(width > 0){
                    options.put("targetWidth", jsonObject.optInt("width"));
                }
                if(height > 0){
                    options.put("targetHeight", jsonObject.optInt("height"));
                }
            }
        }

        // With an empty array the loop never runs and options is still null here. callbackContext
        // is passed to CameraControl and is not answered in this method.
        CameraControl cameraControl = new CameraControl(nativePluginChannel.getActivity(), options, callbackContext);
        cameraControl.compressImage(filePaths);
    }

    protected void startApp(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The second arg is forwarded in whatever JSON type it holds, and only when it is present;
        // with one arg the params key is absent.
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("idOrCode", args.getString(0));
        if(args.length() >= 2) {
            paramsObj.put("params", args.get(1));
        }
        executeChannel("link", "startApp", paramsObj, callbackContext);
    }

    protected void getUserListInfo(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("ids", args.getJSONArray(0));
        executeChannel("link", "getUserListInfo", paramsObj, callbackContext);
    }

    protected void getImage(JSONArray args, ICallbackContext callbackContext) throws Exception {
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("url", args.getString(0));
        executeChannel("link", "getImage", paramsObj, callbackContext);
    }

    protected void previewImage(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The start index comes from the first arg, and each URL string in the second arg becomes
        // one Item. fastjson then turns the Params object into a Map for the Flutter call.
        int index = args.getInt(0);
        JSONArray urlsArray = args.getJSONArray(1);
        BrowseMultiMedia.Params params = new BrowseMultiMedia.Params();
        params.index = index;
        int size = urlsArray.length();
        for (int i = 0; i < size; i++) {
            String url = urlsArray.getString(i);
            BrowseMultiMedia.Item item = new BrowseMultiMedia.Item();
            item.uri = url;
            params.items.add(item);
        }
        FlutterChannelUtil.invokeFlutterMethod("link", "startMediaBrowser", (Map)JSON.toJSON(params));
        // Success is reported with no value right after the Flutter call is issued; the code does
        // not wait for any Flutter result.
        callbackContext.success();
    }

    protected void selectResourceFiles(JSONArray args, ICallbackContext callbackContext) throws Exception {
        int resType = args.getInt(0);
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("resType", resType);
        if(args.length() > 1) {
            paramsObj.put("params", args.get(1));
        }
        // The native result is a map, and the caller receives only its "resource" list, converted
        // by fastjson to its JSON form.
        executeChannel("link", "selectResourceFiles", paramsObj, new ICallbackContext.CallbackContextProxy<Map, Object>(callbackContext) {
            @Override
            public Object successMapping(Map res) {
                List resourceList = (List) res.get("resource");
                return JSON.toJSON(resourceList);
            }
        });
    }

    protected void getEmailUnreadCount(JSONArray args, ICallbackContext callbackContext) throws Exception {
        executeChannel("link", "getEmailUnreadCount", null, callbackContext);
    }

    protected void fireLoginSuccessEvent(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // The first arg must be a JSON object, and it is forwarded whole to the auth group instead
        // of link.
        JSONObject paramsJsonObj = args.getJSONObject(0);
        executeChannel("auth", "fireLoginSuccessEvent", paramsJsonObj, callbackContext);
    }

    protected void chooseDiskFile(JSONArray args, ICallbackContext callbackContext) throws Exception {
        executeChannel("link", "chooseDiskFile", null, callbackContext);
    }

    protected void createDiskFileShare(JSONArray args, ICallbackContext callbackContext) throws Exception {
        // type is always "F" here, and the id from the first arg goes under "id".
        String fileId = args.getString(0);
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("id", fileId);
        paramsObj.put("type", "F");
        executeChannel("link", "createDiskFileShare", paramsObj, callbackContext);
    }


}
