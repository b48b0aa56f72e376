package com.quaviro.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.nativeplugin.EntryInfo;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Cordova page opens the bridge (prompt gap_init) and calls service nativePluginChannel as cordova.js would. */
@RunWith(RobolectricTestRunner.class)
public class CordovaChannelExecTest {

    @Test
    public void pageExecReachesStoragePluginAndItsCallback() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEntryPoint("index.html");
        CordovaHostView hostView = (CordovaHostView) new CordovaEngine().createHostView(entryInfo);
        hostView.onAttach(activity);
        hostView.createView();
        SystemWebView webView = (SystemWebView) ((SystemWebViewWrapper) hostView.getWebView()).getWebView();
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());

        String[] secret = new String[1];
        JsPromptResult prompt = new JsPromptResult(result -> secret[0] = ((JsPromptResult) result).getStringResult());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///android_asset/", "", "gap_init:0", prompt);
        ExposedJsApi cordovaNative = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        String messages = cordovaNative.exec(Integer.parseInt(secret[0]), "nativePluginChannel", "exec", "cb1",
                "{\"code\":\"storage\",\"action\":\"saveSharedPref\",\"params\":"
                        + "{\"shared_pre_name\":\"page\",\"storage_key\":\"city\",\"storage_value\":\"Hangzhou\"}}");

        assertTrue(messages, messages.contains("cb1 strue"));
        assertEquals("Hangzhou", activity.getSharedPreferences("page", 0).getString("city", null));
    }
}
