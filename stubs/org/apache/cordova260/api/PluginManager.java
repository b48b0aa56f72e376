// Replacement for Cordova 2.6 (org.apache.cordova260.api): the services of a page (name -> plugin class) and exec by service and action.
package org.apache.cordova260.api;

import android.util.Log;

import org.apache.cordova260.CordovaWebView;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final Map<String, String> services = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx) {
        this.app = app;
        this.ctx = ctx;
    }

    /** Registers (or replaces) the plugin class behind a service name. */
    public synchronized void addService(String service, String className) {
        services.put(service, className);
        plugins.remove(service);
    }

    /** The plugin of a service, made and initialized on first use; null if the service is unknown or its class can't be made. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = services.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e("PluginManager", "Error creating plugin " + className, e);
                return null;
            }
            plugin.service = service;
            plugins.put(service, plugin);
            plugin.initialize(ctx, app);
        }
        return plugin;
    }

    /** Runs the action of a service for the page; the answer goes to the page callback callbackId. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, "No plugin for service " + service));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION, "Invalid action " + action));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, String.valueOf(e.getMessage())));
        }
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
