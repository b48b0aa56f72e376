package com.quaviro.cordova260;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;

import org.apache.cordova260.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cordova260 page calls service "Setting" as its JS bridge would: mapping plugin -> shadow -> native "storage" -> page callback. */
@RunWith(RobolectricTestRunner.class)
public class Cordova260ExecTest {

    @Test
    public void pageExecReachesSettingPluginAndItsCallback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.html");
        CordovaHostView hostView = new CordovaHostView();
        hostView.setEntryInfo(entryInfo);
        hostView.onAttach(activity);
        CordovaWebView webView = (CordovaWebView) ((ViewGroup) hostView.createView()).getChildAt(0);
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        webView.pluginManager.exec("Setting", "set", "Setting1", "[\"city\",\"Hangzhou\"]");
        awaitCallback(webView, "Setting1");
        webView.pluginManager.exec("Setting", "get", "Setting2", "[\"city\"]");
        assertEquals("cordova.callbackFromNative(\"Setting2\",true,1,\"Hangzhou\",false);", awaitCallback(webView, "Setting2"));
    }

    private static String awaitCallback(CordovaWebView webView, String callbackId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains("\"" + callbackId + "\"")) {
                return js;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no callback for " + callbackId);
    }
}
