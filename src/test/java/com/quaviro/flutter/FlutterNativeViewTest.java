/*
 * Starts a Flutter engine fragment in a test activity, creates a native video view through the
 * registry the engine exposes, and talks to it on the service gateway as Dart would. The same
 * result callback collects both answers, so the final list shows the view answering while alive
 * and its service gone after dispose.
 */
package com.quaviro.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;
import com.quaviro.AppContainer;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.views.VideoNativeView;

import fleamarket.taobao.com.xservicekit.handler.MessageResult;
import fleamarket.taobao.com.xservicekit.handler.flutter.FlutterMessage;
import fleamarket.taobao.com.xservicekit.service.ServiceGateway;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A Flutter page embeds a registered native view and sends one of its actions on service view:<type>_<id>. */
@RunWith(RobolectricTestRunner.class)
public class FlutterNativeViewTest {

    @Test
    public void dartCreatesNativeViewAndExecsItsAction() {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(EntryInfo.Engine.flutter);
        entryInfo.setEntryPoint("/video");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the engine it starts is in place
        // before the registry lookup below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) AppContainer.getInstance().getEngineImpl(EntryInfo.Engine.flutter).createEngineFragment(entryInfo)).commitNow();

        // Creates view id 7 from the factory registered under "video", as Dart would when
        // embedding it; type and id together form the service name view:video_7.
        PlatformView platformView = FlutterBoost.instance().getEngine().getPlatformViewsController().getRegistry()
                .factories.get("video").create(activity, 7, new HashMap<>());
        assertTrue(platformView.getView() instanceof VideoNativeView.StandardGSYVideoPlayerExtend);
        List<Object> results = new ArrayList<>();
        MessageResult result = new MessageResult() {
            public void success(Object value) {
                results.add(value);
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                results.add(errorMessage);
            }

            public void notImplemented() {
                results.add("notImplemented");
            }
        };
        // The first answer is delivered on the main looper, so the looper is idled before
        // disposing; a fresh player reports duration 0.
        ServiceGateway.sharedInstance().dispatch("view:video_7", new FlutterMessage("getDuration", new HashMap<>()), result);
        shadowOf(Looper.getMainLooper()).idle();
        // After dispose the service name no longer has a handler. The second dispatch is answered
        // notImplemented without any looper run, so the list reads [0, notImplemented].
        platformView.dispose();
        ServiceGateway.sharedInstance().dispatch("view:video_7", new FlutterMessage("getDuration", new HashMap<>()), result);

        assertEquals("[0, notImplemented]", results.toString());
    }
}
