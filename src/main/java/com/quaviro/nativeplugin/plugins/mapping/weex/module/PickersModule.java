/*
 * Exposes picker calls to Weex JavaScript. Date and time picks go over the "picker" channel as its
 * pickDate action, with pickTime first rewriting its options into an HH:mm date pick. List picks
 * go to a WXPickersModuleEx, which borrows this module's SDK instance.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.nativeplugin.plugins.PickerPlugin;
import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Date;
import java.util.Map;

@SuppressWarnings("unused")
@WeexModuleRegister(forwardPluginName = "picker", moduleName = "picker")
public class PickersModule extends ModuleMappingBase {

    @JSMethod(uiThread = true)
    public void pickDate(Map<String, String> options, JSCallback callback) throws Throwable {
        executeChannel("picker", "pickDate", options, callback, null);
    }

    @JSMethod(uiThread = true)
    public void pickTime(Map<String, String> options, JSCallback callback) throws Throwable {
        // The incoming value, color and title are read before any options are overwritten; color
        // is read but not used later in this method.
        String timeStr = options.get("value");
        String color = options.get("color");
        String title = options.get("title");

        options.put("format", "HH:mm");
        Date value = new Date();
        if(timeStr != null && timeStr.length() > 0) {value = PickerPlugin.stringToDate(timeStr, "HH:mm");}
        timeStr = PickerPlugin.dateToString(value, "HH:mm");
        options.put("value", timeStr);
        // Without a caller title, the Chinese default text for "select time" is shown.
        options.put("title", title == null ? "选择时间" : title);

        executeChannel("picker", "pickDate", options, callback, null);
    }

    @JSMethod(uiThread = true)
    public void pick(Map<String, Object> options, JSCallback callback) {
        WXPickersModuleEx ex = new WXPickersModuleEx();
        // The helper is created directly, so it gets this module's SDK instance here; its dialog
        // takes its Context from that instance.
        ex.mWXSDKInstance = this.mWXSDKInstance;
        ex.pick(options, callback);
    }

}
