/*
 * Drives the cordova260 engine by calling its plugin manager directly, as the page's JS bridge
 * would. Replies are read from the last JavaScript the web view evaluated, where the engine writes
 * cordova.callbackFromNative calls. The first test builds the host view itself and covers Setting
 * set and get, FilePlugin reading a cache file, and the DateTimePicker dialog confirmed through
 * its button. The second builds the page through EngineFragmentFactory and sends
 * nativePluginChannel require and then exec to the storage plugin.
 */
package com.quaviro.cordova260;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;

import org.apache.cordova260.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
        // The Cordova web view is the first child of the host view's layout.
        CordovaWebView webView = (CordovaWebView) ((ViewGroup) hostView.createView()).getChildAt(0);
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        webView.pluginManager.exec("Setting", "set", "Setting1", "[\"city\",\"Hangzhou\"]");
        // The set reply is not checked, but waiting for it means get runs only after set has
        // finished.
        awaitCallback(webView, "Setting1");
        webView.pluginManager.exec("Setting", "get", "Setting2", "[\"city\"]");
        // The call carries the callback id, the success flag true and keepCallback false around
        // the stored value.
        assertEquals("cordova.callbackFromNative(\"Setting2\",true,1,\"Hangzhou\",false);", awaitCallback(webView, "Setting2"));

        File file = new File(activity.getCacheDir(), "lines.txt");
        Files.write(file.toPath(), "a\nb".getBytes(StandardCharsets.UTF_8));
        webView.pluginManager.exec("FilePlugin", "readAsString", "File1", "[\"" + file.getPath() + "\"]");
        // The file holds two lines, a and b; the reply carries the newline escaped as \n inside
        // the JS string.
        assertEquals("cordova.callbackFromNative(\"File1\",true,1,\"a\\nb\",false);", awaitCallback(webView, "File1"));

        webView.pluginManager.exec("DateTimePicker", "date", "Date1", "[{\"year\":2024,\"month\":5,\"day\":6}]");
        // Lets the main looper show the picker dialog before its buttons are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the confirm button by its label text in the newest dialog's window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, "确定", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The reply must echo the month value 5 given in the request.
        assertTrue(awaitCallback(webView, "Date1").contains("\"month\":5"));
    }

    @Test
    public void engineFragmentLoadsPageAndChannelRequireExecAnswers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine("cordova260");
        entryInfo.setEntryPoint("index.html");
        Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CordovaWebView webView = (CordovaWebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        webView.pluginManager.exec("nativePluginChannel", "require", "Channel1", "{\"code\":\"storage\"}");
        // Waits for the require reply so exec is sent only after it.
        awaitCallback(webView, "Channel1");
        webView.pluginManager.exec("nativePluginChannel", "exec", "Channel2", "{\"code\":\"storage\",\"action\":\"saveSharedPref\","
                + "\"params\":{\"shared_pre_name\":\"page260\",\"storage_key\":\"city\",\"storage_value\":\"Wuxi\"}}");
        // saveSharedPref answers the string "true", the same reply the newer Cordova engine gives.
        assertEquals("cordova.callbackFromNative(\"Channel2\",true,1,\"true\",false);", awaitCallback(webView, "Channel2"));
        assertEquals("Wuxi", activity.getSharedPreferences("page260", 0).getString("city", null));
    }

    /**
     * Polls up to 100 times, idling then sleeping 50 ms, and throws after about five seconds. Only
     * the most recent evaluated script is inspected, so each call is awaited before the next one
     * is made. Matching the id inside quotes keeps, for example, "Setting1" from matching a longer
     * id.
     */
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
