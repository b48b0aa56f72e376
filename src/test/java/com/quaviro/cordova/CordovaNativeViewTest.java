/*
 * Opens the Cordova bridge the same way as a page and drives its NativeView service. create adds a
 * video view over the page as the host's second child and replies with a numeric id; exec runs
 * getDuration on that id; destroy removes the view again. The one bridge secret is used for all
 * three calls.
 */
package com.quaviro.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.views.VideoNativeView;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Cordova page creates a native video view over itself through service NativeView, execs an action, destroys it. */
@RunWith(RobolectricTestRunner.class)
public class CordovaNativeViewTest {

    @Test
    public void pageCreatesExecsAndDestroysNativeView() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.html");
        CordovaHostView hostView = (CordovaHostView) new CordovaEngine().createHostView(entryInfo);
        hostView.onAttach(activity);
        FrameLayout host = (FrameLayout) hostView.createView();
        SystemWebView webView = (SystemWebView) ((SystemWebViewWrapper) hostView.getWebView()).getWebView();
        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(result -> secret[0] = ((JsPromptResult) result).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/", "", "gap_init:0", prompt);
        ExposedJsApi cordovaNative = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        int bridgeSecret = Integer.parseInt(secret[0]);

        String created = cordovaNative.exec(bridgeSecret, "NativeView", "create", "cb1",
                "[{\"type\":\"video\",\"boundingRect\":{\"left\":0,\"top\":0,\"right\":1,\"bottom\":0.5}}]");
        // The n prefix marks a numeric reply, here the new view's id.
        assertTrue(created, created.contains("cb1 n"));
        // Takes the digits right after "cb1 n", which is 5 characters long; for "...cb1 n12..."
        // the remainder starts "12", and splitting on the first non-digit leaves "12".
        String id = created.substring(created.indexOf("cb1 n") + 5).split("\\D")[0];
        // Child 0 of the host is the page itself, so the new native view is expected at index 1.
        View videoView = host.getChildAt(1);
        assertTrue(videoView instanceof VideoNativeView.StandardGSYVideoPlayerExtend);

        String duration = cordovaNative.exec(bridgeSecret, "NativeView", "exec", "cb2",
                "[{\"id\":" + id + ",\"action\":\"getDuration\",\"params\":{}}]");
        // No media is loaded, so the reported duration is 0, sent as a string.
        assertTrue(duration, duration.contains("cb2 s0"));

        cordovaNative.exec(bridgeSecret, "NativeView", "destroy", "cb3", "[{\"id\":" + id + "}]");
        // After destroy, only the page's own child should remain.
        assertEquals(1, host.getChildCount());
    }
}
