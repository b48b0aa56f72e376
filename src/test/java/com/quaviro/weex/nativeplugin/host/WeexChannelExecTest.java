/*
 * Opens a Weex page in a Robolectric activity and calls the nativePluginChannel module's execute
 * method twice. The first call is require for the storage plugin; the second is exec of its
 * saveSharedPref action. A recording success callback and a null failure callback are appended to
 * each call's arguments. The test then checks the results in call order, and that the value was
 * written to the preferences file named in the params.
 */
package com.quaviro.weex.nativeplugin.host;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaviro.nativeplugin.EntryInfo;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A Weex page calls module nativePluginChannel (init, then execute require/exec) as the JS bridge does. */
@RunWith(RobolectricTestRunner.class)
public class WeexChannelExecTest {

    @Test
    public void pageExecuteReachesStoragePluginAndItsCallback() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.js");
        WeexHostView hostView = new WeexHostView();
        hostView.setEntryInfo(entryInfo);
        hostView.onAttach(activity);
        hostView.createView();

        List<Object> results = new ArrayList<>();
        JSCallback success = new JSCallback() {
            public void invoke(Object data) {
                results.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
        // wxsdkInstance is reachable from this package, so it is read directly.
        String instanceId = hostView.wxsdkInstance.getInstanceId();
        for (String call : new String[]{"[\"require\",{\"code\":\"storage\"}]",
                "[\"exec\",{\"code\":\"storage\",\"action\":\"saveSharedPref\",\"params\":{\"shared_pre_name\":\"weex\",\"storage_key\":\"city\",\"storage_value\":\"Ningbo\"}}]"}) {
            JSONArray arguments = JSON.parseArray(call);
            arguments.add(success);
            // The failure slot is null, so a failing call records nothing and the result list
            // comes up short.
            arguments.add(null);
            WXBridgeManager.getInstance().callModuleMethod(instanceId, "nativePluginChannel", "execute", arguments);
        }

        // require answers null and exec answers true, in the order the calls were made.
        assertEquals("[null, true]", results.toString());
        // Mode 0 is Context.MODE_PRIVATE; "weex" and "city" are the shared_pre_name and
        // storage_key sent in the exec params.
        assertEquals("Ningbo", activity.getSharedPreferences("weex", 0).getString("city", null));
    }
}
