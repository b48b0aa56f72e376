/*
 * Builds Cordova host views under Robolectric and talks to them the way cordova.js does. An
 * onJsPrompt with "gap_init:0" makes the bridge return a secret, and each later exec on the
 * _cordovaNative interface passes that secret. Replies come back as the bridge's message string
 * and are searched for the callback id followed by the encoded reply. The first test creates the
 * host view directly and reaches both a nativePluginChannel storage call and
 * JGJVerificationPlugin. The second builds the page through EngineFragmentFactory and round-trips
 * the Setting plugin.
 */
package com.quaviro.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import bingo.cn.jiguang.cordova.verification.JVerificationPluginEx;
import bingo.cn.jiguang.cordova.verification.entity.CustomViewEntity;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** A Cordova page opens the bridge (prompt gap_init) and calls services (nativePluginChannel, JGJVerificationPlugin) as cordova.js would. */
@RunWith(RobolectricTestRunner.class)
public class CordovaChannelExecTest {

    @Test
    public void pageExecReachesStoragePluginAndJVerificationPlugin() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.html");
        CordovaHostView hostView = (CordovaHostView) new CordovaEngine().createHostView(entryInfo);
        hostView.onAttach(activity);
        hostView.createView();
        SystemWebView webView = (SystemWebView) ((SystemWebViewWrapper) hostView.getWebView()).getWebView();
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        String[] secret = new String[1];
        // The prompt's answer, the bridge secret, is captured in a one-element array that the
        // lambda can assign.
        JsPromptResult prompt = new JsPromptResult(result -> secret[0] = ((JsPromptResult) result).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/", "", "gap_init:0", prompt);
        ExposedJsApi cordovaNative = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // nativePluginChannel takes a single JSON object (code, action, params) rather than the
        // usual argument array.
        String messages = cordovaNative.exec(Integer.parseInt(secret[0]), "nativePluginChannel", "exec", "cb1",
                "{\"code\":\"storage\",\"action\":\"saveSharedPref\",\"params\":"
                        + "{\"shared_pre_name\":\"page\",\"storage_key\":\"city\",\"storage_value\":\"Hangzhou\"}}");

        // Cordova prefixes string payloads with s, so "cb1 strue" means the storage action
        // answered the string true.
        assertTrue(messages, messages.contains("cb1 strue"));
        assertEquals("Hangzhou", activity.getSharedPreferences("page", 0).getString("city", null));

        // The reply is not checked here; the effect is read from the plugin's private list below.
        cordovaNative.exec(Integer.parseInt(secret[0]), "JGJVerificationPlugin", "addCustomView", "cb2",
                "[{\"imageResource\":\"qr_code_scanning\",\"width\":30,\"height\":30}]");
        Field cordovaWebView = CordovaHostView.class.getDeclaredField("cordovaWebView");
        cordovaWebView.setAccessible(true);
        Object plugin = ((CordovaWebView) cordovaWebView.get(hostView)).getPluginManager().getPlugin("JGJVerificationPlugin");
        Field customViews = JVerificationPluginEx.class.getDeclaredField("customViewEntityList");
        customViews.setAccessible(true);
        List<CustomViewEntity> added = (List<CustomViewEntity>) customViews.get(plugin);
        // Waits up to 100 × 20 ms for the action to add its entry.
        for (int i = 0; i < 100 && added.isEmpty(); i++) {
            Thread.sleep(20); // the plugin runs its actions on cordova's thread pool
        }
        // An entry given an imageResource is expected to be built as an ImageButton.
        assertTrue(added.get(0).getView() instanceof ImageButton);
    }

    @Test
    public void engineFragmentLoadsPageAndSettingPluginAnswersThroughBridge() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine("cordova");
        entryInfo.setEntryPoint("index.html");
        Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        // commitNow creates the fragment's view synchronously so it can be searched straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SystemWebView webView = findWebView(fragment.getView());
        // Up to 100 rounds of 50 ms, idling the main looper each time so the posted load can run.
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50); // CordovaHostViewEx asks its IWebViewPlugins on an io thread, then loads on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(result -> secret[0] = ((JsPromptResult) result).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/", "", "gap_init:0", prompt);
        ExposedJsApi cordovaNative = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        cordovaNative.exec(Integer.parseInt(secret[0]), "Setting", "set", "Setting1", "[\"city\",\"Suzhou\"]");
        String messages = cordovaNative.exec(Integer.parseInt(secret[0]), "Setting", "get", "Setting2", "[\"city\"]");
        // get must return the value stored by set, encoded as the string Suzhou.
        assertTrue(messages, messages.contains("Setting2 sSuzhou"));
    }

    /**
     * Depth-first search that does not descend into a SystemWebView and returns the first match in
     * child order, or null when the tree has none. For a non-ViewGroup the loop never runs and
     * only the final check applies.
     */
    private static SystemWebView findWebView(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof SystemWebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            SystemWebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof SystemWebView ? (SystemWebView) view : null;
    }
}
