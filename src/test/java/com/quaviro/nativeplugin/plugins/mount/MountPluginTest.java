/*
 * Requires a plugin code that no one has registered and walks through the install flow. The
 * require call runs on a background thread because it waits for the user's answer in a
 * MaterialDialog. Meanwhile the test thread pumps the main looper to show that dialog and deliver
 * the click. Once require answers success, exec reaches the newly mounted plugin, whose start
 * launches LinkMainEntryActivity on the installed bundle.
 */
package com.quaviro.nativeplugin.plugins.mount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.plugins.PluginTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A page requires a plugin nobody registered: it is taken from assets/mount_plugins, installed after the user agrees, then started. */
public class MountPluginTest extends PluginTestBase {
    @Test
    public void missingPluginIsInstalledFromTheAssetsAfterAskingAndStarted() throws Throwable {
        new Thread(() -> {
            try {
                // Only success() is overridden. Anything thrown by the call is caught and recorded
                // as an error string, so the assertion below shows it instead of the thread dying
                // silently.
                manager.actionPluginObj("require", map("code", "greeting"), new ICallbackContext.CallbackContextProxy<Object, Object>(null) {
                    @Override
                    public void success() {
                        calls.add("success:null");
                    }
                });
            } catch (Throwable t) {
                calls.add("error:" + t);
            }
        }).start();
        Dialog dialog = null;
        // Polls up to 100 times at 50 ms, about five seconds. Each round idles the main looper so
        // work posted from the background thread runs and the confirmation dialog can appear.
        for (int i = 0; i < 100 && !(dialog instanceof MaterialDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        click(dialog.getWindow().getDecorView(), "确定");
        // A second poll of up to 200 rounds, about ten seconds, waits for the install to finish
        // and the callback to record its answer.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("success:null"), calls);

        exec("greeting", "start", map("params", "hi"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkMainEntryActivity.class.getName(), next.getComponent().getClassName());
        EntryInfo entryInfo = (EntryInfo) next.getSerializableExtra("entryInfo");
        assertEquals("index.html", entryInfo.getEntryPoint());
        // The bundle path ends in the plugin's code and version, plugins/greeting/1.0.0. The
        // params given to start reach the entry's arguments.
        assertTrue(entryInfo.getBundlePath().endsWith("/plugins/greeting/1.0.0"));
        assertEquals("hi", entryInfo.getArguments().get("params"));
    }
}
