/*
 * Opens micro-apps end to end under Robolectric: a StoreServer serves zip bundles from a temporary
 * folder, the service API points at it, and AppActivity is opened with a code until its fragment
 * shows an entry or the error layout. Each test starts with a reset AppContainer, a fresh user and
 * a store holding hello at version 1.0.0. Tests check install state, install paths such as
 * hello/100 for 1.0.0 and hello/102 for 1.0.2, uninstalling from the installed-apps list,
 * upgrading when a newer zip appears, and the error screen for an unknown code.
 */
package com.quaviro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.AppContainer;
import com.quaviro.app.develop.installed.apps.DevelopInstalledAppsActivity;
import com.quaviro.app.installer.AppInstaller;
import com.quaviro.appcontainer.R;
import com.quaviro.appcontainer.serviceapi.LinkAppServiceApi;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.storeserver.StoreServer;
import com.quaviro.user.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Opens micro-apps by code against the app-store replacement on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private StoreServer server;
    private Application app;

    @Before
    public void startStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContainer.getInstance().reset();
        UserModel.setCurrentUser(new UserModel());
        // The zip name pairs code hello with version 1.0.0, and the bundle holds a single
        // index.html.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(store.newFile("hello-1.0.0.zip")))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>hello</body></html>".getBytes());
        }
        server = new StoreServer(store.getRoot(), 0);
        server.start();
        // Both service API addresses are set from the server's URI only after start, so they carry
        // the address it bound.
        LinkAppServiceApi.init(server.getUri() + "/", server.getUri());
    }

    @After
    public void stopStore() {
        // Stopped after each test so the next test's server starts fresh.
        server.stop();
    }

    private AppActivity open(String code) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, new Intent(app, AppActivity.class).putExtra("code", code)).setup().get();
        // && binds tighter than ||, so the error layout ends the wait only once it is visible.
        await(() -> activity.appFragment.entryFragment != null || activity.appFragment.errorLayout != null
                && activity.appFragment.errorLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
     * round; it returns quietly on timeout, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void remoteAppIsDownloadedInstalledAndItsEntryShown() {
        AppActivity activity = open("hello");
        assertTrue(AppInstaller.getInstance().isInstalled(app, "hello", null));
        assertEquals("index.html", activity.appFragment.getEntryInfo().getEntryPoint());
        // Version 1.0.0 installs under the directory 100, the dots dropped.
        assertTrue(activity.appFragment.getEntryInfo().getBundlePath().endsWith("/apps/hello/100"));
        assertTrue(activity.appFragment.entryFragment.isVisible());
    }

    @Test
    public void builtInAppOpensByCodeFromTheAssetsAndStaysInstalled() {
        open("welcome");
        assertTrue(AppInstaller.getInstance().isInstalled(app, "welcome", null)); // the next open finds it and installs nothing
        AppActivity activity = open("welcome");
        // The built-in welcome app lives under version directory 1.
        assertTrue(activity.appFragment.getEntryInfo().getBundlePath().endsWith("/apps/welcome/1"));
        assertEquals(EntryInfo.Engine.cordova, activity.appFragment.getEntryInfo().getEngine());
        assertTrue(activity.appFragment.entryFragment.isVisible());
    }

    @Test
    public void installedAppsAreUninstalledFromTheInstalledAppsList() {
        open("hello");
        open("welcome");
        DevelopInstalledAppsActivity list = Robolectric.buildActivity(DevelopInstalledAppsActivity.class).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.recycler_view);
        // Measured and laid out by hand at 480x800 so the adapter's rows exist as children to
        // click.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 800);
        assertEquals(2, recyclerView.getAdapter().getItemCount());
        // Selects both rows, deletes and confirms in the dialog, then waits until the adapter is
        // empty.
        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(1).performClick();
        list.findViewById(R.id.delete_view).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> recyclerView.getAdapter().getItemCount() == 0);
        assertEquals(0, recyclerView.getAdapter().getItemCount());
        assertFalse(AppInstaller.getInstance().isInstalled(app, "hello", null));
        // welcome is checked by its install directory welcome/1 being gone.
        assertFalse(new File(AppInstaller.getInstance().getRootAppInstallPath(), "welcome/1").exists());
    }

    @Test
    public void newerVersionInTheStoreIsOfferedAndInstalled() throws Exception {
        open("hello");
        // Copying the zip as hello-1.0.2 makes the store offer a newer version on the next open;
        // confirming installs it under hello/102.
        Files.copy(new File(store.getRoot(), "hello-1.0.0.zip").toPath(), new File(store.getRoot(), "hello-1.0.2.zip").toPath());
        open("hello");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File entry = new File(AppInstaller.getInstance().getRootAppInstallPath(), "hello/102/index.html");
        await(entry::exists);
        assertTrue(entry.exists());
    }

    @Test
    public void unknownCodeEndsOnTheErrorScreen() {
        AppActivity activity = open("nope");
        // An unknown code stops open on the visible error layout rather than an entry fragment.
        assertEquals(View.VISIBLE, activity.appFragment.errorLayout.getVisibility());
        assertEquals("应用安装失败：获取不到该应用信息", activity.appFragment.errorDescriptionView.getText().toString());
    }
}
