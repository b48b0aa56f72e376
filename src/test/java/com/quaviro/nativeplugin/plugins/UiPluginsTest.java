/*
 * Calls each UI plugin action through exec and checks its effect on the test activity or on
 * Robolectric's shadows: toasts, dialogs, the clipboard, window flags, orientation, notifications,
 * the activity result and started activities. Some actions answer "success:…" at once. Others
 * answer nothing and are judged only by their effect. The picker answers later, after a button
 * click, into calls. The mainEntry and hostLayout tests first store an EntryInfo in pageData under
 * EntryInfoData.ENTRY_INFO_KEY, which those plugins read as the current page's entry.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.hostlayout.TabHostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Window, dialog, picker, notification and page plugins, called through NativePluginManager. */
public class UiPluginsTest extends PluginTestBase {

    @Test
    public void toastShowsTheMessage() throws Throwable {
        // show gives no callback answer; only the latest toast's text is checked.
        assertEquals(List.of(), exec("toast", "show", map("message", "saved", "gravity", "top")));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogShowsAndHidesLoading() throws Throwable {
        // The same ProgressDialog instance is held across both calls, so hideLoading must dismiss
        // the very dialog that showLoading opened.
        exec("dialog", "showLoading", map("message", "loading"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        exec("dialog", "hideLoading", map());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clipboardCopiesText() throws Throwable {
        assertEquals(List.of("success:null"), exec("clipboard", "setText", map("text", "abc")));
        // The copied text is read back from the first item of the primary clip.
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenRotationSetsOrientation() throws Throwable {
        // No answer is given. The type "landscape" must become SCREEN_ORIENTATION_LANDSCAPE on the
        // activity.
        assertEquals(List.of(), exec("screenRotation", "setOrientation", map("type", "landscape")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void lockScreenShowsWhenLocked() throws Throwable {
        assertEquals(List.of("success:null"), exec("lockScreen", "showWhenLocked", map()));
        // The bitwise AND isolates FLAG_SHOW_WHEN_LOCKED among the window flags; any non-zero
        // result means the plugin set it.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Test
    public void keyboardVisibilityHidesKeyboard() throws Throwable {
        // Only the success answer is checked; the keyboard state is not inspected.
        assertEquals(List.of("success:null"), exec("keyboardVisibility", "hideKeyboard", map()));
    }

    @Test
    public void pickerPicksDateInSlidingDialog() throws Throwable {
        // The picker answers nothing until a button is pressed. The dialog's window animation must
        // resolve to the picker_view_slide_anim resource. Clicking the button labelled 确定 then
        // answers the initial date, because no wheel was moved.
        exec("picker", "pickDate", map("value", "2024-05-06"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("picker_view_slide_anim", activity.getResources().getResourceEntryName(dialog.getWindow().getAttributes().windowAnimations));
        click(dialog.getWindow().getDecorView(), "确定");
        assertEquals(List.of("success:" + map("result", "success", "data", "2024-05-06")), calls);
    }

    @Test
    public void notificationNotifiesAndCancels() throws Throwable {
        // notify answers the id it posted under, 7 here. The title is read back from the posted
        // notification's extras.
        assertEquals(List.of("success:7"), exec("notification", "notify",
                map("id", 7, "contentTitle", "Mail", "contentText", "1 new", "smallIcon", android.R.drawable.ic_dialog_info)));
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals("Mail", shadowOf(notificationManager).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of("success:null"), exec("notification", "cancel", map("id", 7)));
        // cancel with the same id leaves the manager holding no notifications.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void notificationCancelsItselfAfterDisappearTime() throws Throwable {
        assertEquals(List.of("success:8"), exec("notification", "notify",
                map("id", 8, "contentTitle", "Mail", "smallIcon", android.R.drawable.ic_dialog_info, "cancelAuto", true, "disappearTime", 3000)));
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notificationManager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, shadowOf(notificationManager).size());
        // With cancelAuto but no disappearTime, idling the looper leaves notification 9 in place,
        // so the automatic cancel depends on a time being given.
        exec("notification", "notify", map("id", 9, "contentTitle", "Mail", "smallIcon", android.R.drawable.ic_dialog_info, "cancelAuto", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void homeBadgeAppliesCount() throws Throwable {
        // Only the success answer is checked; no badge state is inspected.
        assertEquals(List.of("success:null"), exec("homeBadge", "applyCount", map("badgeCount", 3)));
    }

    @Test
    public void mainEntryReadsArgumentsAndSetsResult() throws Throwable {
        // EntryInfo.parseMap builds the page entry from a plain map. getArguments then answers
        // that map's arguments, printed as {id=1}.
        pageData.put(EntryInfoData.ENTRY_INFO_KEY, EntryInfo.parseMap(null, map("engine", "weex", "arguments", map("id", 1))));
        assertEquals(List.of("success:{id=1}"), exec("mainEntry", "getArguments", map()));
        assertEquals(List.of("success:null"), exec("mainEntry", "setResult", map("data", "done")));
        // setResult puts the data under the "result" extra of the activity's result intent.
        assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void hostLayoutStartsTabHostWithInheritedEntries() throws Throwable {
        // The page's appId is app1 and the tab's entry gives only an entryPoint. The started
        // TabHostActivity must still receive an EntryInfo carrying app1, inherited from the page.
        pageData.put(EntryInfoData.ENTRY_INFO_KEY, EntryInfo.parseMap(null, map("engine", "weex", "appId", "app1")));
        ArrayList<Map<String, Object>> tabs = new ArrayList<>(List.of(map("title", "Home", "entryInfo", map("entryPoint", "home.js"))));
        assertEquals(List.of(), exec("hostLayout", "startTabHostLayout", map("tabs", tabs)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TabHostActivity.class.getName(), intent.getComponent().getClassName());
        // The "tabs" extra comes back as a list of maps whose entryInfo values have been turned
        // from plain maps into EntryInfo objects.
        EntryInfo tab = (EntryInfo) ((List<Map<String, Object>>) intent.getSerializableExtra("tabs")).get(0).get("entryInfo");
        assertEquals("app1", tab.getAppId());
        assertEquals("home.js", tab.getEntryPoint());
    }
}
