/*
 * Checks start-up under Robolectric: the application is a LinkxApplication, the launcher
 * MainActivity forwards to LinkMainEntryActivity with a cordova entry for index.html, and that
 * screen's WebView loads the default bundle's index.html from the assets.
 */
package com.quaviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaviro.app.activity.MainActivity;
import com.quaviro.appcontainer.LinkMainEntryActivity;
import com.quaviro.nativeplugin.EntryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensTheDefaultPageInTheMainEntryActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LinkxApplication);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LinkMainEntryActivity.class.getName(), next.getComponent().getClassName());
        EntryInfo entryInfo = (EntryInfo) next.getSerializableExtra("entryInfo");
        assertEquals(EntryInfo.Engine.cordova, entryInfo.getEngine());
        assertEquals("index.html", entryInfo.getEntryPoint());

        LinkMainEntryActivity page = Robolectric.buildActivity(LinkMainEntryActivity.class, next).setup().get();
        // The WebView sits at an unknown depth, so the decor view tree is searched.
        WebView webView = findWebView(page.getWindow().getDecorView());
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each time
        // so work posted back from the worker thread runs.
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50); // the page loads after the web view plugins ran on a worker thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/app_default_main/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth-first: returns the first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
