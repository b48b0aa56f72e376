/*
 * Drives the PhoneCallListener singleton through call-state changes. A ringing call starts a
 * caller lookup, tracked by searchDisposable, that asks the Flutter side who the number belongs
 * to; a match makes the listener show userCardView. The test first rings with no answering Flutter
 * host, then installs a FlutterEngine whose channel knows one number, then sends IDLE.
 */
package com.quaviro.app.phone_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import yuwa.life.app.R;

/** A ringing number the Flutter side's contact directory knows shows the caller card; the call ending hides it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallListenerTest {

    /**
     * The number is passed with spaces, while the stub below only answers the keyword without
     * them, so the card appearing shows the listener strips the spaces before the lookup. The loop
     * waits up to 500 rounds of 10 ms, sleeping before each idle so a result posted from another
     * thread can reach the main looper.
     */
    private static void ring(PhoneCallListener listener, BooleanSupplier answered) throws InterruptedException {
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "138 0000 0000");
        for (int i = 0; i < 500 && !answered.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ringingShowsCallerCardAndIdleHidesIt() throws Exception {
        PhoneCallListener listener = PhoneCallListener.getInstance();
        // With no answering host, the lookup only ends with its disposable disposed and no card is
        // created.
        ring(listener, () -> listener.searchDisposable.isDisposed()); // the plain Flutter host knows nobody
        assertNull(listener.userCardView);

        // The test only constructs this engine and sets its channel; the listener then reaches
        // this channel without being handed the object.
        new FlutterEngine() {{
            nativePluginChannel = new FlutterNativePluginChannel() {
                @Override
                public void invoke(String method, Map params, MethodChannel.Result result) {
                    // Anything other than that method name with that exact keyword gets null,
                    // which is the same outcome as the unknown-caller ring above.
                    boolean known = "getUserInfoByCellphoneOrEmail".equals(params.get("methodName")) && "13800000000".equals(((Map) params.get("param")).get("keyword"));
                    result.success(known ? Map.of("name", "张三", "orgName", "研发部", "userId", "u1") : null);
                }
            };
        }};
        ring(listener, () -> listener.userCardView != null);
        assertEquals("张三", ((TextView) listener.userCardView.findViewById(R.id.name_view)).getText().toString());
        assertEquals("研发部", ((TextView) listener.userCardView.findViewById(R.id.org_view)).getText().toString());

        // The card is expected to be gone right after IDLE, with no looper idle in between.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(listener.userCardView);
    }
}
