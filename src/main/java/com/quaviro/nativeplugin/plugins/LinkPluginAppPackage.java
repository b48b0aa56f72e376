/*
 * Forwards app-package queries to Flutter and manages two kinds of long-lived callbacks.
 * registerFavoriteAppChanged gives Flutter a native callback id and arranges for the Flutter
 * method it returns to be invoked on auto-destroy. registerGroupReportRefresh subscribes the
 * instance to the event bus and stores callbacks in a static map shared by all instances. Each
 * group-report event then fires every stored callback, throttled across instances, and destroy
 * unsubscribes the instance and removes only the keys it added.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.events.GroupReportRefreshEvent;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.methodobj.NativeMethodObj;
import com.quaviro.utils.eventbus.EventBusEx;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkPluginAppPackage extends LinkPluginBase {

    @NativeMethod
    public void getPackagesByCodes(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "getPackagesByCodes", args);
        callbackContext.success(res);

    }
    @NativeMethod
    public void checkPackagesNewVersion(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "checkPackagesNewVersion", args);
        callbackContext.success(res);
    }

    @NativeMethod
    public void checkForUpdatePackages(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "checkForUpdatePackages", args);
        callbackContext.success(res);
    }

    @NativeMethod
    private void startApp(Map<String, Object> args, ICallbackContext callbackContext) throws Exception {
        Object res = FlutterChannelUtil.invokeFlutterMethod("link", "startApp", args);
        callbackContext.success(res);
    }


    @NativeMethod
    public void registerFavoriteAppChanged(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {

        if (args == null)
            args = new HashMap<>();
        // Flutter receives only the method id. Each time Flutter invokes it, the caller's callback
        // gets a kept-open null result, so repeated change notifications reach the same callback.
        args.put("callback", new NativeMethodObj<>
                (o -> {
                    callbackContext.execKeepCallback(null);
                    return null;
                }
                ).getMethodId());
        String id = (String) FlutterChannelUtil.invokeFlutterMethod("link", "registerFavoriteAppChanged", args);

        // The id Flutter returns is wrapped and invoked with null when this plugin is
        // auto-destroyed.
        final IMethodObj methodObj = FlutterEngine.getNativePluginChannel().wrapperMethodObj(id);
        addAutoDestroy(() -> methodObj.invokeMethod(null));
    }

    /**
     * Static map keyed by callback hashCode, so it is shared by every instance.
     */
    protected static Map<Integer, ICallbackContext> groupReportRefreshcallback = new HashMap();
    /**
     * Time of the last dispatch, also static, so the 500 ms throttle applies across all instances.
     */
    protected static long lastTime = 0;
    /**
     * Keys this instance added, so destroy removes only its own callbacks from the shared map.
     */
    private final List<Integer> groupReportRefreshKeys = new ArrayList<>();

    @NativeMethod
    public void registerGroupReportRefresh(Map<String, Object> args, ICallbackContext callbackContext) throws Throwable {
        if(!EventBusEx.getInstance().isRegistered(this)){
            //接收群组发生变化事件
            EventBusEx.getInstance().registerEventBus(this);
        }
        // Registering the same callback again is ignored.
        if (!groupReportRefreshcallback.containsKey(callbackContext.hashCode())) {
            groupReportRefreshcallback.put(callbackContext.hashCode(),callbackContext);
            groupReportRefreshKeys.add(callbackContext.hashCode());
        }


    }

    @Subscribe
    public void onGroupReportRefreshEvent(GroupReportRefreshEvent groupReportRefreshEvent) throws Throwable {
        long newTime = System.currentTimeMillis();
        // For example, with events at T, T+300 and T+600 after an idle period, T fires, T+300 is
        // dropped (300 ≤ 500), and T+600 fires. lastTime moves only when callbacks exist.
        if((newTime - lastTime) > 500) {
            if (!groupReportRefreshcallback.isEmpty()) {
                lastTime = newTime;

                for (ICallbackContext callbackContext : groupReportRefreshcallback.values()) {

                    // The kept-open callback lets each registered caller receive further events.
                    callbackContext.execKeepCallback(0);



                }
            }
        }

    }

    @Override
    public void destroy() {
        if(EventBusEx.getInstance().isRegistered(this)){
            EventBusEx.getInstance().unregisterEventBus(this);
        }
        for (Integer key : groupReportRefreshKeys) {
            groupReportRefreshcallback.remove(key);
        }
        groupReportRefreshKeys.clear();
    }
}
