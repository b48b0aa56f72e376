/*
 * Fakes a vivo device and a Flutter channel, then follows a push registration and a notification
 * click to where each one surfaces. The reg id delivered to VivoPushMsgReceiver after
 * PushSetting.init is read back through the push plugin's getPushInfo action. The click starts
 * MainActivity, whose creation is followed by the Flutter global event. Both outcomes go into one
 * list, first the callback answer and then the event, and the final assertion relies on that
 * order.
 */
package com.quaviro.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaviro.app.PushSetting;
import com.quaviro.app.activity.MainActivity;
import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.push.vivo.VivoPushMsgReceiver;
import com.vivo.push.model.UPSNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** On a vivo ROM the vendor's reg id reaches push.getPushInfo; a notification click opens MainActivity and fires Flutter's onPushNotificationClick. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushIdAndNotificationClick() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // This system property makes the device report as a vivo ROM with version 4.0, which is
        // what deviceOs and deviceOsVersion show in the answer.
        ShadowSystemProperties.override("ro.vivo.os.version", "4.0");
        List<Object> calls = new ArrayList<>();
        // The anonymous FlutterEngine's instance initializer swaps in a channel that records each
        // global event as type:msgId. The engine object itself is not kept.
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void fireGlobalEvent(String type, Object params) {
                    calls.add(type + ":" + ((Map) params).get("msgId"));
                }
            };
        }};
        // init runs before the receiver is handed the reg id REG-1, which getPushInfo then reports
        // as pushId.
        PushSetting.init(app);
        new VivoPushMsgReceiver().onReceiveRegId(app, "REG-1");
        // A dynamic proxy stands in for the callback and records any method as its name and first
        // argument. A success answer therefore appears as success:{…}.
        ICallbackContext callback = (ICallbackContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ICallbackContext.class}, (proxy, method, args) -> calls.add(method.getName() + ":" + args[0]));
        // The channel proxy answers getContext with the application and null for every other
        // method. That is enough for NativePluginManager to run the push plugin's action.
        new NativePluginManager((INativePluginChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INativePluginChannel.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? app : null))
                .actionPluginObj("exec", Map.of("code", "push", "action", "getPushInfo", "params", Map.of()), callback);

        UPSNotificationMessage message = new UPSNotificationMessage();
        // The message params carry sender, receiver and message ids. msgId m1 is what the Flutter
        // event reports later.
        message.getParams().putAll(Map.of("msgId", "m1", "fromId", "u1", "fromType", "1", "toId", "u2", "toType", "1"));
        new VivoPushMsgReceiver().onNotificationMessageClicked(app, message);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, started).create();
        // Waits up to 500 rounds of 10 ms, about five seconds, for both entries to be recorded.
        for (int i = 0; i < 500 && calls.size() < 2; i++) Thread.sleep(10);

        assertEquals(List.of("success:{pushId=REG-1, deviceOs=VIVO, deviceOsVersion=4.0}", "onPushNotificationClick:m1"), calls);
    }
}
