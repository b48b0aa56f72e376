/*
 * Launches TabHostActivity with a list of tab descriptions from the caller, under the plugin code
 * "hostLayout". Each tab's "entryInfo" map is first turned into an EntryInfo using the channel's
 * current entry, and the updated list is passed as the "tabs" extra.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.hostlayout.TabHostActivity;

import java.util.ArrayList;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = HostLayoutPlugin.PLUGIN_CODE)
public class HostLayoutPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "hostLayout";

    @NativeMethod
    public void startTabHostLayout(Map<String, Object> params, ICallbackContext callbackContext) {
        EntryInfo entryInfo = EntryInfoData.get(nativePluginChannel);
        ArrayList<Map<String, Object>> tabs = (ArrayList<Map<String, Object>>) params.get("tabs");

        // Replaces each tab's raw entryInfo map in place with the value EntryInfo.parseMap builds
        // from it and the channel's entry, so the tab maps must be mutable.
        for (Map<String, Object> tab : tabs) {
            tab.put("entryInfo", EntryInfo.parseMap(entryInfo, (Map<String, Object>) tab.get("entryInfo")));
        }

        Intent intent = new Intent(getContext(), TabHostActivity.class);
        intent.putExtra("tabs", tabs);
        getContext().startActivity(intent);
    }
}
