/*
 * Forwards app-level requests from script to native channels. Each public method turns positional
 * JSON arguments into a parameter map and calls executeChannel with a channel code such as toast,
 * dialog, storage, device, file, app or packageInfo, and passes the caller's callback on
 * unchanged. getInfo instead wraps the callback to rename package fields. getMeid and getImsi
 * first ask the telephony service directly and use a device channel call only when that yields
 * nothing. Unlike its sibling classes, the constructor sets no native plugin name.
 */
package bingo.cordova.shadow.plugins;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.json.JsonUtil;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ExtendAppShadowPlugin extends AbstractCordovaPluginShadow {
    private static final String DIALOG_PLUGIN_CODE = "dialog";
    private static final String TOAST_PLUGIN_CODE = "toast";
    private static final String STORAGE_PLUGIN_CODE = "storage";
    private static final String DEVICE_PLUGIN_CODE = "device";
    private static final String FILE_PLUGIN_CODE = "file";
    public static final String SHARED_PRE_NAME = "shared_pre_name";
    public static final String STORAGE_VALUE = "storage_value";
    /**
     * getVariable sends the requested key under this map key.
     */
    public static final String STORAGE_KEY = "storage_key";
    public static final String STORAGE_DEFAULT_VALUE = "storage_default_value";

    public ExtendAppShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
    }

    public void hint(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        String content = args.getString(0);
        // The gravity argument is optional, and "bottom" is passed to JsonUtil.getString as its
        // default.
        String gravity = JsonUtil.getString(args, 1, "bottom");

        Map paramMap = new HashMap();
        paramMap.put("message", content);
        paramMap.put("gravity", gravity);
        executeChannel(TOAST_PLUGIN_CODE, "show", paramMap, callbackContext);
    }

    public void exit(JSONArray args,ICallbackContext callbackContext){
        // The exit action takes no parameters, so null is sent in place of a map.
        executeChannel("app", "exit", null, callbackContext);
    }

    public void getInfo(JSONArray args,ICallbackContext callbackContext){
        Map paramMap = new HashMap();
        // Asks the packageInfo channel to include the app name, which the mapping below reads as
        // appName.
        paramMap.put("isIncludeName", true);
        executeChannel("packageInfo", "getPackageInfo", paramMap, new ICallbackContext.CallbackContextProxy<Map<String,Object>,Object>(callbackContext){
            @Override
            public Object successMapping(Map<String,Object> map) {
                Map result = new HashMap();
                // Renames packageName to id. The other three keys keep their names, and any other
                // entries in the native reply are dropped.
                result.put("id",map.get("packageName"));
                result.put("appName",map.get("appName"));
                result.put("versionCode",map.get("versionCode"));
                result.put("versionName",map.get("versionName"));
                return result;
            }
        });
    }


    public void getSize(JSONArray args,ICallbackContext callbackContext) {
        executeChannel(DEVICE_PLUGIN_CODE, "getSize", null, callbackContext);
    }


    public void getAppDirectoryEntry(JSONArray args,ICallbackContext callbackContext) {
        executeChannel(DEVICE_PLUGIN_CODE, "getAppDirectoryEntry", null, callbackContext);
    }


    public void progressStart(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        Map paramMap = new HashMap();
        paramMap.put("title",args.getString(0));
        paramMap.put("message", args.getString(1));
        // The cancel flag is optional: when only a title and a message are given, the loading
        // dialog is cancelable.
        paramMap.put("isCancelAble", args.length() > 2 ? args.getBoolean(2) : true);
        executeChannel(DIALOG_PLUGIN_CODE, "showLoading", paramMap, callbackContext);
    }


    public void progressStop(JSONArray args,ICallbackContext callbackContext) {
        executeChannel(DIALOG_PLUGIN_CODE, "hideLoading", null, callbackContext);
    }

    public void install(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        Map paramMap = new HashMap();
        paramMap.put("fileUrl", args.getString(0));
        executeChannel(DEVICE_PLUGIN_CODE, "install", paramMap, callbackContext);
    }


    public void isExistApp(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        Map paramMap = new HashMap();
        paramMap.put("packageName",args.getString(0));
        executeChannel(DEVICE_PLUGIN_CODE, "isExistApp", paramMap, callbackContext);
    }


    public void runApp(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        Map paramMap = new HashMap();
        paramMap.put("packageName",args.getString(0));
        // getJSONObject throws JSONException when the second argument is missing or is not an
        // object, so runApp needs both a package name and a params object.
        paramMap.put("params", args.getJSONObject(1));
        executeChannel(DEVICE_PLUGIN_CODE, "runApp", paramMap, callbackContext);
    }


    public void setVariable(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        // Requires exactly a key and a value. Any other count, or null args, reports an empty
        // error and sends nothing to the channel.
        if (args == null || args.length() != 2) {
            callbackContext.error("");
            return;
        }
        Map paramMap = new HashMap();
        // The caller's key becomes the map key itself, so the arguments ["name", 5] send the map
        // {name: 5}.
        paramMap.put(args.getString(0),args.get(1));
        executeChannel(STORAGE_PLUGIN_CODE, "setVariable", paramMap, callbackContext);
    }


    public void getVariable(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        // Exactly one argument, the key, is required; anything else reports an empty error.
        if (args == null || args.length() != 1) {
            callbackContext.error("");
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put(STORAGE_KEY,args.get(0));
        executeChannel(STORAGE_PLUGIN_CODE, "getVariable", paramMap, callbackContext);
    }


    public void openFile(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        // Only the path is required; any further arguments are ignored.
        if (args == null || args.length() < 1) {
            callbackContext.error("");
            return;
        }
        String path = args.getString(0);

        Map paramMap = new HashMap();
        paramMap.put("path",path);
        executeChannel(FILE_PLUGIN_CODE, "openFile", paramMap, callbackContext);
    }


    public void getSimInfo(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        executeChannel(DEVICE_PLUGIN_CODE, "getSimInfo", null, callbackContext);
    }


    public void getMeid(JSONArray args,ICallbackContext callbackContext)throws Throwable {
        String meid = null;
        try {
            // Any throwable from this lookup is swallowed and leaves meid null, so the fallback
            // below still answers.
            TelephonyManager telephonyManager = (TelephonyManager) this.nativePluginChannel.getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
            meid = telephonyManager.getDeviceId();

        } catch (Throwable t) {
            //ignore
        }
        // A null or empty id from the telephony service counts as a miss, and the request goes to
        // the device channel instead.
        if (!TextUtils.isEmpty(meid)) {
            callbackContext.success(meid);
        } else {
            executeChannel(DEVICE_PLUGIN_CODE, "getIMEI", null, callbackContext);
        }
    }


    public void getAndroidId(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        executeChannel(DEVICE_PLUGIN_CODE, "getAndroidId", null, callbackContext);
    }

    public void getImsi(JSONArray args,ICallbackContext callbackContext) throws Throwable {
        String imsi = null;
        try {
            // Same pattern as getMeid: a throwable leaves imsi null and the channel call below
            // answers instead.
            TelephonyManager telephonyManager = (TelephonyManager) this.nativePluginChannel.getActivity().getSystemService(Activity.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();

        } catch (Throwable t) {
            //ignore
        }
        if (!TextUtils.isEmpty(imsi)) {
            callbackContext.success(imsi);
        } else {
            executeChannel(DEVICE_PLUGIN_CODE, "getIMEI", null, callbackContext);
        }
    }

}
