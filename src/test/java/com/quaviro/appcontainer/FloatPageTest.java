/*
 * Sends mainEntry actions through PluginTestBase's exec and checks their effect on the window
 * manager and the dialog shown. The Float test reads the layout params of the view added last to
 * the top activity's window manager.
 */
package com.quaviro.appcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.nativeplugin.plugins.PluginTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** mainEntry.start with _AnimationType "Float" shows the page's host view as a panel over the top activity. */
public class FloatPageTest extends PluginTestBase {
    @Test
    public void floatPageIsAddedOverTheTopActivity() throws Throwable {
        AppCompatActivity top = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> answers = exec("mainEntry", "start", map("engine", "cordova", "bundlePath", "file:///android_asset/app_default_main", "entryPoint", "index.html",
                "arguments", map("_AnimationType", "Float", "_LayoutWidth", 50, "_LayoutBottom", 10, "_LayoutHeight", 20)));
        assertEquals(List.of("success:null"), answers);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(top.getWindowManager())).getViews();
        // The page is taken to be the view added last.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, params.type);
        int width = activity.getResources().getDisplayMetrics().widthPixels, height = activity.getResources().getDisplayMetrics().heightPixels;
        // _LayoutWidth 50 gives half the screen width, for example 1080 / 2 = 540.
        assertEquals(width / 2, params.width);
        // 30 matches _LayoutBottom 10 plus _LayoutHeight 20 as percentages. For a height of 800
        // the expected y is 800 - 30 * 8.0 = 560.
        assertEquals((int) (height - 30 * (height / 100.0)), params.y);
    }

    @Test
    public void mainProgressShowsOverThePageAndAnswers() throws Throwable {
        assertEquals(List.of("success:null"), exec("mainEntry", "startMainProgress", map()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
