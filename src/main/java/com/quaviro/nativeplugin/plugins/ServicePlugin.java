/*
 * Starts and stops plugin entries outside the visible UI in two ways. start and stop send a START
 * or STOP intent with the parsed EntryInfo to NativePluginService. start2 and stop2 build host
 * views in-process and track them in the services map by an id the caller supplies.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.nativeplugin.service.NativePluginService;

import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = ServicePlugin.PLUGIN_CODE)
public class ServicePlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "service";

    @NativeMethod
    public void start(Map<String, Object> params, final ICallbackContext callbackContext) {
        EntryInfo entryInfo = EntryInfo.parseMap(null, params);
        Intent intent = new Intent(getContext(), NativePluginService.class);
        intent.setPackage(getContext().getPackageName());
        intent.setAction("START");
        intent.putExtra("entryInfo", entryInfo);
        getContext().startService(intent);
        callbackContext.success();
    }

    @NativeMethod
    public void stop(Map<String, Object> params, final ICallbackContext callbackContext) {
        EntryInfo entryInfo = EntryInfo.parseMap(null, params);
        Intent intent = new Intent(getContext(), NativePluginService.class);
        intent.setPackage(getContext().getPackageName());
        intent.setAction("STOP");
        intent.putExtra("entryInfo", entryInfo);
        // stop also goes through startService; only the action string separates it from start.
        getContext().startService(intent);
        callbackContext.success();
    }

    /**
     * Host views created by start2, keyed by id; start2 and stop2 are both marked uiThread, so
     * exec only touches this map on the main thread.
     */
    protected Map<String, IHostView> services = new HashMap<>();

    @NativeMethod(uiThread = true)
    public void start2(Map<String, Object> params, final ICallbackContext callbackContext) {
        String id = (String) params.get("id");
        EntryInfo entryInfo = EntryInfo.parseMap(null, params);
        // The factory result is cast to AbstractHostView, attached to the context and then created
        // before it is stored.
        AbstractHostView hostView = (AbstractHostView) EngineFragmentFactory.getInstance().createHostView(entryInfo);
        hostView.onAttach(getContext());
        hostView.createView();
        // An existing entry under the same id is replaced, so a later stop2 destroys only the
        // newest view.
        services.put(id, hostView);
    }

    @NativeMethod(uiThread = true)
    public void stop2(Map<String, Object> params, final ICallbackContext callbackContext) {
        String id = (String) params.get("id");
        IHostView hostView = services.remove(id);
        // Unknown ids are ignored and still answered with success.
        if (hostView != null) {
            hostView.onDestroy();
        }
        callbackContext.success();
    }

}
