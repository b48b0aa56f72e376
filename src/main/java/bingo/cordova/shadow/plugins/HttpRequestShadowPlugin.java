/*
 * Turns a Cordova ajax call into a request on the native httpRequest channel. It reads positional
 * arguments, adds a Bearer token from the global environment when one is set, and builds the
 * parameter map the channel expects. The native reply is reshaped into a map of code and
 * returnValue, the same shape for success and failure.
 */
package bingo.cordova.shadow.plugins;

import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.dagger.GlobalComponent;
import com.quaviro.json.JsonUtil;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestShadowPlugin extends AbstractCordovaPluginShadow {

    public HttpRequestShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("httpRequest");
    }

    public void ajax(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        // Arguments are positional: 0 url, 1 body, 2 method, 4 content type, 5 headers, 6 timeout;
        // index 3 is not read.
        String url = args.getString(0);
        Object data = args.get(1);
        String type = args.getString(2);
        // Missing headers default to an empty object so the Authorization header can still be
        // added.
        JSONObject headers = JsonUtil.getJSONObject(args,5,new JSONObject());
        String dataType = JsonUtil.getString(args,4);
        if(TextUtils.isEmpty(dataType)) {
            dataType = "application/json; charset=UTF-8";
        }
        // getInt throws JSONException when index 6 is absent or not numeric, so a timeout must
        // always be passed.
        int timeout = args.getInt(6);
        EntryInfoData.get(nativePluginChannel);
        String accessToken = (String) GlobalComponent.Holder.getInstance().getGlobalEnvironment().get("accessToken");
        // With token abc the header becomes Authorization: Bearer abc; a null or empty token
        // leaves headers untouched.
        if(!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization","Bearer " + accessToken);//添加认证
        }

        Map paramMap = new HashMap();
        paramMap.put("url",url);
        paramMap.put("data",data);
        paramMap.put("method",type.toLowerCase());
        paramMap.put("header",headers);
        paramMap.put("contentType",dataType);
        paramMap.put("timeout",timeout);

        // Both mappings fill this one map, exposing the native body as returnValue so callers read
        // either outcome the same way.
        final Map result = new HashMap();
        executeChannel("httpRequest", "ajax", paramMap, new ICallbackContext.CallbackContextProxy<Map<String, Object>, Map<String, Object>>(callbackContext) {
            @Override
            public Object successMapping(Map<String, Object> stringObjectMap) {
                result.put("code",stringObjectMap.get("code"));
                result.put("returnValue",stringObjectMap.get("body"));
                return result;
            }

            @Override
            public Object errorMapping(Map<String, Object> map) {
                result.put("code",map.get("code"));
                result.put("returnValue",map.get("body"));
                return result;
            }
        });
    }
}
