/*
 * Runs power, phone, link, service, device and other plugin actions through PluginTestBase's exec
 * and checks the intents, services, dialogs and answers they produce. Some actions answer only
 * later. For these, exec first returns an empty list, and the test finishes the pending step:
 * granting or refusing a permission in ShadowPermissionActivity, then idling the main looper so
 * the answer reaches calls.
 */
package com.quaviro.nativeplugin.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.service.NativePluginService;
import com.quaviro.utils.permissions.ShadowPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Power, phone and service plugins, and the error answers a page can reach. */
public class SystemPluginsTest extends PluginTestBase {

    @Test
    public void powerQueriesAndRequestsBatteryWhitelist() throws Throwable {
        // Robolectric's default state has the app outside the battery whitelist, so the answer is
        // false.
        assertEquals(List.of("success:false"), exec("power", "isIgnoringBatteryOptimizations", map()));
        assertEquals(List.of("success:null"), exec("power", "requestIgnoringBatteryOptimizations", map()));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Needs the AspectJ weaving of @PermissionAnnotation: the call waits for CALL_PHONE asked by ShadowPermissionActivity. */
    @Test
    public void phoneCallAsksForCallPhoneFirst() throws Throwable {
        // No answer yet, because the call waits for the permission request started below.
        assertEquals(List.of(), exec("phone", "call", map("phoneNum", "10086")));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.getStringArrayExtra(ShadowPermissionActivity.EXTRA_PERMISSIONS));
        // The permission is granted before the asking activity runs, so it reports success.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(ShadowPermissionActivity.class, ask).setup();
        // The answer and the dial intent are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success:null"), calls);
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void upgradeInstallAnswersWhenTheInstallerReturnsNotWhenItStarts() throws Throwable {
        File apk = new File(app.getCacheDir(), "upgrade.apk");
        assertTrue(apk.createNewFile());
        // An existing file starts the unknown-sources settings screen for a result, so there is no
        // answer until that result comes back.
        assertEquals(List.of(), exec("link", "installUpgradeFile", map("filePath", apk.getPath())));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // A missing file is answered at once with false.
        assertEquals(List.of("success:false"), exec("link", "installUpgradeFile", map("filePath", new File(app.getCacheDir(), "none.apk").getPath())));
    }

    @Test
    public void serviceStartsNativePluginService() throws Throwable {
        assertEquals(List.of("success:null"), exec("service", "start", map("engine", "weex", "entryPoint", "service.js")));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(NativePluginService.class.getName(), intent.getComponent().getClassName());
        assertEquals(NativePluginService.COMMAND_START_SERVICE, intent.getAction());
        assertEquals("service.js", ((EntryInfo) intent.getSerializableExtra("entryInfo")).getEntryPoint());
    }

    @Test
    public void errorPathsAnswerError() throws Throwable {
        // Without parameters getVariable answers error with a null message.
        assertEquals(List.of("error:null"), exec("storage", "getVariable", map()));
        assertTrue(exec("network", "ping", map()).get(0).contains("Parameter host require!"));
        assertTrue(exec("package", "getPackageInfo", map("packageName", "no.such.app")).get(0).contains("NameNotFoundException"));
        assertTrue(exec("phone", "releaseWakeLock", map()).get(0).contains("wakeLock is null!"));
        File outside = new File(activity.getFilesDir(), "keep.txt");
        outside.createNewFile();
        // A file in filesDir lies outside the cache directory, so deletion is refused and the file
        // stays.
        assertEquals(List.of("error:不允许删除缓存目录以外的文件"), exec("file", "delete", map("path", outside.getPath())));
        assertTrue(outside.exists());
    }

    @Test
    public void refusedPermissionAnswersError() throws Throwable {
        // No answer while the permission request is pending.
        assertEquals(List.of(), exec("device", "getAndroidId", map()));
        ShadowPermissionActivity asker = Robolectric.buildActivity(ShadowPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        // Refusing the permission brings up a dialog; its negative button ends the request with
        // the error checked below.
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error:" + asker.getString(com.quaviro.utils.R.string.don_not_have_access_to_your_phone_information_common)), calls);
    }
}
