/*
 * Gives plugin callers two stores: an in-memory map of runtime variables, static and so shared by
 * every StoragePlugin instance for the life of the process, and SharedPreferences files read and
 * written as strings. Each SharedPreferences action picks its file from the shared_pre_name param.
 * When that name is absent or empty, it falls back to the app's default preferences.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储插件
 */
@NativePluginHandlerRegister(
        pluginName = StoragePlugin.PLUGIN_CODE
)
public class StoragePlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "storage";

    public static final String STORAGE_DEFAULT_VALUE = "storage_default_value";
    public static final String SHARED_PRE_NAME = "shared_pre_name";
    public static final String STORAGE_KEY = "storage_key";
    public static final String STORAGE_VALUE = "storage_value";
    private static final Map<String, Object> runtimeVariable = new HashMap<>();

    @NativeMethod
    public void setVariable(Map<String, Object> params, ICallbackContext callbackContext) {
        // Every entry of params is copied, so {"a": 1, "b": 2} sets both variables and overwrites
        // earlier values under the same keys.
        runtimeVariable.putAll(params);
    }

    @NativeMethod
    public void getVariable(Map<String, Object> params, ICallbackContext callbackContext) {
        // A missing or empty storage_key is answered with error. A key never set returns an empty
        // string, while a key set to null returns null, because containsKey is checked rather than
        // the value.
        String key = params.containsKey(STORAGE_KEY) ? (String) params.get(STORAGE_KEY) : null;
        if (TextUtils.isEmpty(key)) {
            callbackContext.error();
            return;
        }
        if (runtimeVariable.containsKey(key)) {
            callbackContext.success(runtimeVariable.get(key));
        } else {
            callbackContext.success("");
        }
    }

    @NativeMethod
    public void saveSharedPref(Map<String, Object> params, ICallbackContext callbackContext) {
        String key = (String) params.get(STORAGE_KEY);
        String value = (String) params.get(STORAGE_VALUE);
        String shareName = (String) params.get(SHARED_PRE_NAME);
        SharedPreferences sh = getSharedPreferences(shareName);
        // commit writes synchronously, and its boolean result, true when the write succeeded, is
        // what the caller receives.
        callbackContext.success(sh.edit().putString(key, value).commit());
    }

    @NativeMethod
    public void getSharedPref(Map<String, Object> params, ICallbackContext callbackContext) {
        String key = (String) params.get(STORAGE_KEY);
        String defaultValue = (String) params.get(STORAGE_DEFAULT_VALUE);
        String shareName = (String) params.get(SHARED_PRE_NAME);
        SharedPreferences sh = getSharedPreferences(shareName);
        // defaultValue is returned when the key is absent; getString throws ClassCastException if
        // the stored value is not a String.
        callbackContext.success(sh.getString(key, defaultValue));
    }

    @NativeMethod
    public void loadAllSharedPrefData(Map<String, Object> params, ICallbackContext callbackContext) {
        String shareName = (String) params.get(SHARED_PRE_NAME);
        SharedPreferences sh = getSharedPreferences(shareName);
        Map<String, ?> dataMap = sh.getAll();
        Map result = new HashMap();
        for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
            // Every value is turned into its string form, so a stored int 5 reaches the caller as
            // "5".
            result.put(entry.getKey().toString(), entry.getValue().toString());
        }
        callbackContext.success(result);
    }

    @NativeMethod
    public void removeSharedPrefData(Map<String, Object> params, ICallbackContext callbackContext) {
        String shareName = (String) params.get(SHARED_PRE_NAME);
        String key = (String) params.get(STORAGE_KEY);
        SharedPreferences sh = getSharedPreferences(shareName);
        callbackContext.success(sh.edit().remove(key).commit());
    }

    /**
     * 根据具体情况，获取SharedPreferences
     */
    private SharedPreferences getSharedPreferences(String sharedPreferencesName) {
        if (!TextUtils.isEmpty(sharedPreferencesName)) {
            // Mode 0 is Context.MODE_PRIVATE; named files are opened through the Activity, and the
            // default file through the context.
            return getActivity().getSharedPreferences(sharedPreferencesName, 0);
        } else {
            return PreferenceManager.getDefaultSharedPreferences(getContext());
        }
    }
}
