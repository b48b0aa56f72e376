/*
 * Replaces the Flutter channel with one that records each invoke as methodName:param and answers
 * success. It then publishes the launcher shortcuts and feeds the intent of the shortcut labelled
 * 扫一扫 back through ShortcutControl.handlerIntentMsg. The recorded call is checked for the method
 * name and the exact param text handed to Flutter.
 */
package com.quaviro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The two launcher shortcuts are published; opening one hands its action to Flutter's link.launchLinkService. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutControlTest {

    @Test
    public void shortcutsPublishedAndLaunchReachesFlutter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A CopyOnWriteArrayList, so an invoke recorded on another thread can be read safely while
        // the test thread polls calls.isEmpty().
        List<String> calls = new CopyOnWriteArrayList<>();
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    calls.add(params.get("methodName") + ":" + params.get("param"));
                    result.success(null);
                }
            };
        }};

        ShortcutControl.setupShortcuts(app);
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        // The order of the dynamic shortcuts is not relied on; the scan shortcut is picked by its
        // short label.
        ShortcutInfo scan = shortcuts.get(0).getShortLabel().equals("扫一扫") ? shortcuts.get(0) : shortcuts.get(1);
        ShortcutControl.handlerIntentMsg(scan.getIntent());
        // Waits up to 500 rounds of 10 ms for the invoke to be recorded.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) Thread.sleep(10);

        // The param is a single string: the actionParams line, a newline, then the key line.
        assertEquals(List.of("launchLinkService:{actionParams=[OpenBuiltIn]\nkey=ScanCode}"), calls);
    }
}
