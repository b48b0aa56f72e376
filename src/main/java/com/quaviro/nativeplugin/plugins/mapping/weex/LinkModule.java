/*
 * Exposes Weex-callable methods, all marked to run off the UI thread, that repackage positional
 * JavaScript arguments into a Map or JSONObject and forward them through the inherited
 * executeChannel to a named native plugin and method. Most calls go to the "link" plugin, token
 * calls go to "auth" and file reading goes to "file". Callbacks usually pass straight through, but
 * the token and theme-color calls wrap onSuccess in a CallbackMappingBase whose mapping reshapes
 * the result first. Most methods catch any Throwable raised while building arguments or calling
 * the channel and report it to onError as the string from wrapException.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex;

import android.text.TextUtils;

import com.quaviro.utils.ArrayUtil;
import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.CallbackMappingBase;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@WeexModuleRegister(forwardPluginName = "link", moduleName = "LinkModule")
public class LinkModule extends ModuleMappingBase {
    /**
     * Shorthand that always drops any alpha channel, so the result is a six-digit "#rrggbb"
     * string.
     */
    protected String formatColor(Number rgb) {
        return formatColor(rgb, false);
    }

    /**
     * Builds a CSS-style hex string from the int value of rgb, so a Long or Double is truncated by
     * intValue first; the digits come from Integer.toHexString and are lowercase, while an added
     * alpha prefix is uppercase "FF".
     */
    protected String formatColor(Number rgb, boolean hasTransparency) {
        String alphaColorString = Integer.toHexString(rgb.intValue());
        // Left-pads with zeros until the length is 6 or 8, e.g. 0x3366 gives "3366" then "003366",
        // and the seven-digit "1234567" becomes "01234567"; toHexString never yields more than 8
        // digits, so the loop ends.
        while (alphaColorString.length() < 6 || alphaColorString.length() == 7) {
            alphaColorString = "0" + alphaColorString;
        }
        // Eight digits occur for padded seven-digit values and for any negative int, e.g.
        // 0xFF336699 gives "ff336699", which becomes "#336699" without transparency and stays
        // "#ff336699" with it.
        if (alphaColorString.length() == 8) {
            if (!hasTransparency) {
                alphaColorString = alphaColorString.substring(2);
            }
        } else if (alphaColorString.length() == 6) {
            // A six-digit colour with transparency requested gets an opaque alpha, e.g. "003366"
            // becomes "#FF003366".
            if (hasTransparency) {
                alphaColorString = "FF" + alphaColorString;
            }
        }
        return "#" + alphaColorString;
    }

    /**
     * Prints the stack trace, then returns a String for onError: the exception message or, when
     * that is null, the fully qualified class name such as
     * "java.lang.ArrayIndexOutOfBoundsException".
     */
    public static Object wrapException(Throwable ex){
        ex.printStackTrace();
        String className = ex.getClass().getName();
        String message = ex.getMessage() !=null ? ex.getMessage() : className;
        return message;
    }

    /**
     * Reads an optional positional argument, returning null instead of throwing when the index
     * lies past the end, so callers can treat trailing JavaScript arguments as omitted.
     */
    protected Object getArgument(Object[] args, int index){
        if(index >= args.length){
            return null;
        }
        return args[index];
    }
    @JSMethod(uiThread = false)
    public void getToken(Object[] args, final JSCallback onSuccess, JSCallback onError) throws Throwable {
        // Sends null params when ArrayUtil reports args as empty, otherwise casts the first
        // element to a Map; there is no try/catch here, so a cast failure propagates through the
        // declared throws Throwable. The mapping turns the returned String into a map with the
        // single key "accessToken".
        executeChannel("auth", "getAccessToken", ArrayUtil.isEmpty(args) ? null : (Map<String, Object>)args[0], new CallbackMappingBase<String, Map>(onSuccess) {
            @Override
            public Object mapping(String input) {
                Map<String, Object> result = new HashMap<>();
                result.put("accessToken", input);
                return result;
            }
        }, onError);
    }

    @JSMethod(uiThread = false)
    public void refreshToken(Object[] args, final JSCallback onSuccess, JSCallback onError) throws Throwable {
        // Issues the refresh request with no params and no callbacks, so its outcome is never
        // reported to the caller.
        executeChannel("auth", "refreshToken", null, null, null);
        // Reuses getToken with the same args, so the caller's callbacks receive the {accessToken:
        // ...} map from a separate getAccessToken call.
        getToken(args, onSuccess, onError);
    }

    @JSMethod(uiThread = false)
    public void getThemeColor(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            // The mapping copies every key of the returned map, converting numeric values to
            // "#rrggbb" strings and leaving all other values unchanged; e.g. {primary: 0xFF1E88E5,
            // name: "blue"} becomes {primary: "#1e88e5", name: "blue"}.
            executeChannel("link", "getThemeColor", null, new CallbackMappingBase<Map, Map>(onSuccess){
                @Override
                public Map mapping(Map input) {
                    HashMap<Object, Object> results = new HashMap<>();
                    // A null input map would throw here inside the mapping; the surrounding catch
                    // only covers exceptions raised while executeChannel runs.
                    for(Object key : input.keySet()){
                        Object value = input.get(key);
                        if(value instanceof Number){
                            value = formatColor((Number)value);
                        }
                        results.put(key, value);
                    }
                    return results;
                }
            }, onError);
        }catch (Throwable ex){
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getThemeColorV2(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            // Sends the same "getThemeColor" channel call with the same number-to-hex mapping as
            // getThemeColor.
            executeChannel("link", "getThemeColor", null, new CallbackMappingBase<Map, Map>(onSuccess){
                @Override
                public Map mapping(Map input) {
                    HashMap<Object, Object> results = new HashMap<>();
                    for(Object key : input.keySet()){
                        Object value = input.get(key);
                        if(value instanceof Number){
                            value = formatColor((Number)value);
                        }
                        results.put(key, value);
                    }
                    return results;
                }
            }, onError);
        }catch (Throwable ex){
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getUserInfo(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try{
            // A missing argument or a non-String first argument throws here, and the catch reports
            // it through onError rather than calling the channel.
            String userId = (String)args[0];
            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            executeChannel("link", "getUserInfo", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }



    @JSMethod(uiThread = false)
    public void launchLinkService(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            // The action parameters are forwarded as one opaque string under "actionParams"
            // without being parsed.
            String actionParams = (String)args[0];
            HashMap<String, Object> params = new HashMap<>();
            params.put("actionParams", actionParams);
            executeChannel("link", "launchLinkService", params, onSuccess,onError);
        }catch (Throwable ex){
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startContactSingleSelector(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            Map<String, Object> params = new HashMap<>();
            // The title and dataType come from the first two arguments; the third argument must be
            // a Map of extra options.
            params.put("title", args[0]);
            params.put("dataType", args[1]);
            // putAll runs after the fixed keys, so an extra option named "title" or "dataType"
            // overrides the positional value; a null third argument makes HashMap.putAll throw,
            // and the error goes to onError.
            params.putAll((Map<String, Object>)args[2]);
            this.executeChannel("link", "startContactSingleSelector", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startContactMulitSelector(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("title", args[0]);
            params.put("dataType", args[1]);
            // Same argument layout as the single selector, with the extras map applied last so its
            // keys win.
            params.putAll((Map<String, Object>)args[2]);
            this.executeChannel("link", "startContactMulitSelector", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void startGroupUserSelector(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("title", args[0]);
            params.put("dataType", args[1]);
            // The group id is read from the fourth argument although the extras map is still the
            // third, so callers must pass at least four arguments or the catch reports an index
            // error.
            params.put("groupId", args[3]);
            // Because putAll follows, a "groupId" key inside the extras map replaces args[3].
            params.putAll((Map<String, Object>)args[2]);
            // The request goes to the "startContactMulitSelector" channel method, the same target
            // as startContactMulitSelector, with groupId added to the params.
            this.executeChannel("link", "startContactMulitSelector", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void execSyncService(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try{
            Map<String, Object> params = new HashMap<>();
            // Only the first argument is forwarded, under "type", with no cast, so any JavaScript
            // value type is passed through.
            params.put("type", args[0]);
            this.executeChannel("link", "execSyncService", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startUserCard(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            // The id must be a String; any other type causes a ClassCastException that is reported
            // via onError.
            String id = (String) args[0];
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            this.executeChannel("link", "startUserCard", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void startGroupCard(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try {
            // Same id-only shape as startUserCard, sent to the "startGroupCard" channel method.
            String id = (String) args[0];
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            this.executeChannel("link", "startGroupCard", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void startUserChat(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try{
           // Uses org.json, whose put with a null value removes the key, so an omitted name or
           // eCode argument leaves that key out of the request entirely.
           JSONObject params = new JSONObject();
           params.put("id", args[0]);
           // getArgument makes name and eCode optional, but the id in args[0] is required; with no
           // arguments the index error is caught and sent to onError.
           params.put("name", getArgument(args, 1));
           params.put("eCode", getArgument(args,2));
           this.executeChannel("link", "startUserChat", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startGroupChat(Object[] args, final JSCallback onSuccess, JSCallback onError){
        try{
            JSONObject params = new JSONObject();
            // Same id/name/eCode layout and optional-argument handling as startUserChat.
            params.put("id", args[0]);
            params.put("name", getArgument(args, 1));
            params.put("eCode", getArgument(args,2));
            this.executeChannel("link", "startGroupChat", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startServiceAccountChat(Object[] args, final JSCallback onSuccess, JSCallback onError){try{
        JSONObject params = new JSONObject();
        // Same three-field payload, sent to the "startServiceAccountChat" channel method.
        params.put("id", args[0]);
        params.put("name", getArgument(args, 1));
        params.put("eCode", getArgument(args,2));
        this.executeChannel("link", "startServiceAccountChat", params, onSuccess, onError);
    }catch (Throwable ex){
        ex.printStackTrace();
        onError.invoke(wrapException(ex));
    }
    }


    @JSMethod(uiThread = false)
    public void getDeptInfoById(Object[] args, final JSCallback onSuccess,final JSCallback onError){
        try {
            // Sends only the first argument as "id"; a null value would leave the JSONObject empty
            // because org.json removes keys put with null.
            JSONObject params = new JSONObject();
            params.put("id", args[0]);
            this.executeChannel("link", "getDeptInfoById", params, onSuccess, onError);
        } catch (Throwable ex) {
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getUserInfoByCellphoneOrEmail(Object[] args, final JSCallback onSuccess, final JSCallback onError){
        try {
            JSONObject params = new JSONObject();
            // The lookup value is passed uncast under "keyword", so the native side receives
            // whatever type JavaScript supplied.
            params.put("keyword", args[0]);
            this.executeChannel("link", "getUserInfoByCellphoneOrEmail", params, onSuccess, onError);
        } catch (Throwable ex) {
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getUserIdWithLoginId(Object[] args, final JSCallback onSuccess, final JSCallback onError){
        try {
            JSONObject params = new JSONObject();
            // The first argument is forwarded as "loginId" to resolve the matching user id on the
            // native side.
            params.put("loginId", args[0]);
            this.executeChannel("link", "getUserIdWithLoginId", params, onSuccess, onError);
        } catch (Throwable ex) {
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }



    @JSMethod(uiThread = false)
    public void updateTabBadge(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // The unread count arrives as a String, not a number, and is parsed below.
            String unreadCountStr = (String)args[0];
            JSONObject params = new JSONObject();
            // A null or empty string sends an empty params object with no unreadCount key; "12"
            // sends unreadCount 12, while "abc" throws NumberFormatException and is reported via
            // onError.
            if(!TextUtils.isEmpty(unreadCountStr)){
                int unreadCount = Integer.parseInt(unreadCountStr);
                params.put("unreadCount", unreadCount);
            }
            this.executeChannel("link", "updateTabBadge",params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void getUnreadMessageCountById(Object[] args, final JSCallback onSuccess, final JSCallback onError){
        try {
            // The id is renamed to "talkWithId" in the request payload.
            String id = (String) args[0];
            JSONObject params = new JSONObject();
            params.put("talkWithId", id);
            this.executeChannel("link", "getUnreadMessageCountById", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void getChildListByOrgId(Object[] args, final JSCallback onSuccess, final JSCallback onError){
        try {
            // The organisation id must be a String and is forwarded under "orgId".
            String orgId = (String) args[0];
            JSONObject params = new JSONObject();
            params.put("orgId", orgId);
            this.executeChannel("link", "getChildListByOrgId", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void startApp(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            JSONObject params = new JSONObject();
            String idOrCode = (String)args[0];
            params.put("idOrCode", idOrCode);
            // Extra launch parameters are attached only when a second argument exists; an explicit
            // null second argument adds no key, because org.json removes null puts.
            if(args.length >= 2){
                Object obj = args[1];
                params.put("params", obj);
            }
            this.executeChannel("link", "startApp", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void readTextFromFile(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // Both the path and the charset arguments are required; fewer than two arguments
            // raises an index error that goes to onError.
            String path = (String)args[0];
            String charset = (String)args[1];
            JSONObject params = new JSONObject();
            params.put("path", path);
            params.put("charset", charset);
           // Routed to the "file" plugin rather than "link".
           this.executeChannel("file", "readTextFromFile", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getUserListInfo(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            JSONObject params = new JSONObject();
            // The ids argument is passed as is, whether a list or a string.
            params.put("ids", args[0]);
            this.executeChannel("link", "getUserListInfo", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getImage(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            JSONObject params = new JSONObject();
            // The first argument is forwarded as "url"; no fetching or validation happens here.
            params.put("url", args[0]);
            this.executeChannel("link", "getImage", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void selectResourceFiles(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // The cast to Integer followed by unboxing fails if JavaScript passed a Double or
            // null, and that failure is reported via onError.
            int resType = (Integer) args[0];
            JSONObject params = new JSONObject();
            params.put("resType", resType);
            // Optional extra parameters are attached under "params" only when more than one
            // argument was given.
            if (args.length > 1){
                Object extraParams = args[1];
                params.put("params", extraParams);
            }
            this.executeChannel("link", "selectResourceFiles", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void getEmailUnreadCount(JSCallback onSuccess, JSCallback onError){
        try{
            // This method takes no argument array, only the two callbacks, and sends null params.
            this.executeChannel("link", "getEmailUnreadCount", null, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void chooseDiskFile(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // Any arguments are ignored and null params are sent.
            this.executeChannel("link", "chooseDiskFile", null, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }


    @JSMethod(uiThread = false)
    public void createDiskFileShare(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // Any arguments are ignored, so the share request carries null params.
            this.executeChannel("link", "createDiskFileShare", null, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }

    @JSMethod(uiThread = false)
    public void startSearch(Object[] args, JSCallback onSuccess, JSCallback onError){
        try{
            // Sends an empty JSONObject rather than null, and ignores all arguments.
            JSONObject params = new JSONObject();
            this.executeChannel("link", "startSearch", params, onSuccess, onError);
        }catch (Throwable ex){
            ex.printStackTrace();
            onError.invoke(wrapException(ex));
        }
    }
}
