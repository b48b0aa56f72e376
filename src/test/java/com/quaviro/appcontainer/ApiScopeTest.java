/*
 * Checks IApiScopeManager's consent flow for scoped plugin actions. inspectMethod runs on a worker
 * thread while the test thread idles the main looper and presses the dialog button. Refusing makes
 * it throw ScopeAuthorizationFailureException carrying errorCode 10001; allowing lets it return,
 * and later calls for the same action show no dialog. The Flutter stub returns true only for
 * apiScopeEnable, and the entry info supplies the app's appCode, appName and eCode.
 */
package com.quaviro.appcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** An app page calls a scoped action: the user refuses (10001), then allows; the grant is kept, unscoped actions pass. */
@RunWith(RobolectricTestRunner.class)
public class ApiScopeTest {

    @Test
    public void scopedActionAsksUserAndKeepsTheGrant() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    result.success("apiScopeEnable".equals(params.get("methodName")));
                }
            };
        }};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IApiScopeManager manager = IApiScopeManager.newInstance();
        EntryInfo entryInfo = new EntryInfo();
        Map<String, Object> privateArguments = new HashMap<>();
        privateArguments.put("appCode", "mail");
        privateArguments.put("appName", "Mail");
        privateArguments.put("eCode", "E01");
        entryInfo.combinePrivateArguments(privateArguments);
        manager.setEntryInfo(entryInfo);

        // First call with no stored grant: a dialog appears and pressing the negative button
        // yields the refusal exception.
        Throwable refused = inspect(manager, activity, "PhonePlugin", "dial", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused instanceof IApiScopeManager.ScopeAuthorizationFailureException);
        assertEquals(10001, ((IApiScopeManager.ScopeAuthorizationFailureException) refused).getErrorResult().get("errorCode"));
        // Asked again after the refusal, a dialog appears once more; pressing positive makes
        // inspectMethod return normally.
        assertNull(inspect(manager, activity, "PhonePlugin", "dial", DialogInterface.BUTTON_POSITIVE));
        // Passing no button also makes inspect assert that no new dialog appeared, which shows the
        // earlier approval is remembered.
        assertNull(inspect(manager, activity, "PhonePlugin", "dial", null));
        // An unscoped action such as storage getSharedPref also passes with no dialog.
        assertNull(inspect(manager, activity, "storage", "getSharedPref", null));
    }

    /**
     * Runs inspectMethod on its own thread and returns what it threw, or null. The one-element
     * array lets the lambda store the throwable. When a button is given, it spins the main looper
     * until a dialog other than the one seen before is the latest, presses that button, and idles
     * again so the click is handled. It then waits up to five seconds for the worker to finish.
     */
    private Throwable inspect(IApiScopeManager manager, Activity activity, String plugin, String action, Integer button) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                manager.inspectMethod(activity, plugin, action);
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        thread.start();
        if (button != null) {
            // Compares by identity against the dialog recorded before the call, so an older dialog
            // is never mistaken for this call's prompt.
            while (ShadowAlertDialog.getLatestAlertDialog() == before) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        thread.join(5000);
        // A new dialog must have appeared exactly when a button was expected.
        assertEquals(before != ShadowAlertDialog.getLatestAlertDialog(), button != null);
        return error[0];
    }
}
