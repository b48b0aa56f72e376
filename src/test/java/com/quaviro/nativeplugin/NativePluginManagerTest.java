/*
 * Builds a page channel from dynamic proxies over a real activity and a map, then sends a fixed
 * sequence of require, exec and bad calls to one NativePluginManager. One shared recorder turns
 * every callback into "method:argument", so the final list checks both the answers and their
 * order.
 */
package com.quaviro.nativeplugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A channel drives NativePluginManager as a page would: require, exec with params, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class NativePluginManagerTest {
    /**
     * Each callback invocation is recorded as method name, colon and first argument, so success(x)
     * becomes "success:x" and a call with no arguments becomes "name:null".
     */
    private final List<String> calls = new ArrayList<>();
    private final ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + (args == null ? null : args[0])));

    @Test
    public void requireThenExecThenErrors() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> pageData = new HashMap<>();
        // A map-backed data provider: get reads pageData, and any other method stores its first
        // two arguments as key and value.
        IDataProvider dataProvider = (IDataProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataProvider.class},
                (proxy, method, args) -> method.getName().equals("get") ? pageData.get(args[0]) : pageData.put((String) args[0], args[1]));
        // The channel answers getContext with the activity and getDataProvider with the provider
        // above; every other method returns null.
        INativePluginChannel channel = (INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativePluginChannel.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? activity : method.getName().equals("getDataProvider") ? dataProvider : null);
        NativePluginManager manager = new NativePluginManager(channel);

        // require on a known code answers success with no value. The next two exec calls write
        // "city" into the "test" preferences file and then read it back.
        manager.actionPluginObj("require", map("code", "storage"), callback);
        manager.actionPluginObj("exec", map("code", "storage", "action", "saveSharedPref",
                "params", map("shared_pre_name", "test", "storage_key", "city", "storage_value", "Hangzhou")), callback);
        manager.actionPluginObj("exec", map("code", "storage", "action", "getSharedPref",
                "params", map("shared_pre_name", "test", "storage_key", "city")), callback);
        try { // the app's mount interceptor looks for an unknown plugin on the server; the channel answers its failure
            manager.actionPluginObj("require", map("code", "noSuchPlugin"), callback);
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
        // An action other than require or exec is reported through the callback rather than
        // thrown.
        manager.actionPluginObj("call", map("code", "storage"), callback);

        assertEquals(List.of("success:null", "success:true", "success:Hangzhou",
                "error:not found plugin(noSuchPlugin) from server", "error:unknow plugin action,require or exec?"), calls);
    }

    /**
     * Pairs consecutive arguments as key and value. An odd count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
     * key keeps the last value.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
