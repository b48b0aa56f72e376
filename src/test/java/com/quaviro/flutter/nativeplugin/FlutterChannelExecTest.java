/*
 * Opens a Flutter engine fragment in a test activity, then dispatches an exec message to the
 * native plugin service and polls until the storage plugin answers, checking both the answer and
 * the stored preference.
 */
package com.quaviro.flutter.nativeplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.quaviro.AppContainer;
import com.quaviro.nativeplugin.EntryInfo;

import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.handler.flutter.FlutterMessage;
import fleamarket.taobao.com.xservicekit.service.ServiceGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A Flutter page sends "exec" on service nativePluginChannel; the plugin's result comes back on the message. */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelExecTest {

    @Test
    public void dartExecReachesStoragePluginAndItsResult() throws Exception {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.flutter);
        entryInfo.setEntryPoint("/conversation");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the engine exists before the message
        // is dispatched.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) AppContainer.getInstance().getEngineImpl(EntryInfo.Engine.flutter).createEngineFragment(entryInfo)).commitNow();

        List<Object> results = new ArrayList<>();
        // The message carries the plugin code, the action and a nested params map, which names the
        // preferences file, the key and the value.
        Map params = JSON.parseObject("{\"code\":\"storage\",\"action\":\"saveSharedPref\",\"params\":"
                + "{\"shared_pre_name\":\"flutter\",\"storage_key\":\"city\",\"storage_value\":\"Wuxi\"}}");
        ServiceGateway.sharedInstance().dispatch("nativePluginChannel", new FlutterMessage("exec", params), new MessageResult() {
            public void success(Object result) {
                results.add(result);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                results.add(errorMessage);
            }

            public void notImplemented() {
                results.add("notImplemented");
            }
        });
        // The answer arrives asynchronously. Up to 200 rounds of 10 ms, about 2 s, idle the main
        // looper, and the loop stops as soon as one result is recorded.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Besides the true answer, the value must really be stored in the "flutter" preferences
        // file.
        assertEquals("[true]", results.toString());
        assertEquals("Wuxi", activity.getSharedPreferences("flutter", 0).getString("city", null));
    }
}
