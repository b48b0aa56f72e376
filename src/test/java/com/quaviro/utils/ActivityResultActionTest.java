/*
 * Starts an activity for result from a BaseActivity with an ActivityResultAction, then delivers
 * the same result twice by hand. The recorded list must hold exactly one entry. The request code
 * is the one BaseActivity assigned, read back from Robolectric rather than chosen by the test.
 */
package com.quaviro.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity routes an activity result to the action that started it, once (as LinkPlugin.requestAuth,
 * ApkInstaller and the developer QR scan wait for it).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultActionTest {
    @Test
    public void resultReachesItsActionOnce() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> received = new ArrayList<>();
        activity.startActivityForResult(new Intent("com.quaviro.refreshToken"), new ActivityResultAction(activity) {
            @Override
            public void run(Integer requestCode, Integer resultCode, Intent data) {
                received.add(requestCode + ":" + resultCode + ":" + data.getStringExtra("accessToken"));
            }
        });
        // Idling the main looper first means a start that was posted, rather than made directly,
        // is also recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.quaviro.refreshToken", started.intent.getAction());

        Intent data = new Intent().putExtra("accessToken", "token-1");
        // The second, identical delivery with the same request code must not reach the action
        // again, so an action is consumed by its first result.
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, data);

        assertEquals(List.of(started.requestCode + ":" + Activity.RESULT_OK + ":token-1"), received);
    }
}
