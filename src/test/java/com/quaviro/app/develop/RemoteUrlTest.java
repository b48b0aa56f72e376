/*
 * Checks the developer remote-URL screens under Robolectric. Opening a URL launches a
 * NormalFragmentActivity whose DevelopRemoteUrlHostFragment holds a RemoteUrlFragment, and that
 * fragment later adds a child fragment for the engine it resolves from the URL. resolveEngineByUrl
 * is also called directly to check the suffix rule. The history screen is driven through its
 * address field, start and scan buttons and list rows. Work that finishes later is waited for by
 * polling the main looper rather than by a single idle.
 */
package com.quaviro.app.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.DevicesTest;
import com.quaviro.NormalFragmentActivity;
import com.quaviro.app.RemoteUrlFragment;
import com.quaviro.appcontainer.R;
import com.quaviro.cordova.nativeplugin.CordovaFragment;
import com.quaviro.nativeplugin.EntryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteUrlTest {
    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms, so the wait is capped
     * at about ten seconds. It returns quietly on timeout, so the caller's next get(0) or
     * assertion is what reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void remoteUrlOpensInTheEngineNamedByTheQuery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The suffix .html alone resolves to cordova260 (see the next test), so getting a
        // CordovaFragment here shows the engine=cordova query takes precedence over the suffix.
        DevelopRemoteUrlHostFragment.start(activity, "http://127.0.0.1:8080/index.html?engine=cordova", null, false);
        // start does not show the page itself; it starts an activity, and the intent the shadow
        // recorded is replayed into a real NormalFragmentActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        NormalFragmentActivity host = Robolectric.buildActivity(NormalFragmentActivity.class, next).setup().get();
        // Assumes the host fragment is the first fragment in the activity's manager.
        RemoteUrlFragment remoteUrlFragment = ((DevelopRemoteUrlHostFragment) host.getSupportFragmentManager().getFragments().get(0)).remoteUrlFragment;
        // The engine fragment is added as a child some time after the host is set up, so the test
        // waits until the child manager is non-empty before reading index 0.
        await(() -> !remoteUrlFragment.getChildFragmentManager().getFragments().isEmpty());
        Fragment entryFragment = remoteUrlFragment.getChildFragmentManager().getFragments().get(0);
        assertTrue(entryFragment instanceof CordovaFragment);
    }

    @Test
    public void engineFollowsTheSuffixWhenTheQueryNamesNone() {
        // The query a=1 names no engine, so the .js suffix decides and gives weex.
        assertEquals(EntryInfo.Engine.weex, RemoteUrlFragment.resolveEngineByUrl("http://127.0.0.1:8080/page.js?a=1"));
        assertEquals(EntryInfo.Engine.cordova260, RemoteUrlFragment.resolveEngineByUrl("http://127.0.0.1:8080/page.html"));
    }

    @Test
    public void enteredUrlsAreKeptNewestFirstAndRowsDeleted() throws Exception {
        NormalFragmentActivity activity = Robolectric.buildActivity(NormalFragmentActivity.class,
                NormalFragmentActivity.makeIntent(RuntimeEnvironment.getApplication(), DevelopRemoteUrlHistoryMainFragment.class)).setup().get();
        // a is entered before b, so newest-first ordering should put b at position 0.
        for (String url : new String[]{"http://127.0.0.1:8080/a.html", "http://127.0.0.1:8080/b.html"}) {
            ((EditText) activity.findViewById(R.id.address_view)).setText(url);
            activity.findViewById(R.id.start_view).performClick();
            // Advances the looper clock by a second so any delayed work from the click runs before
            // the next URL is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // RecyclerView only binds view holders after measure and layout; without them
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("http://127.0.0.1:8080/b.html", ((android.widget.TextView) first.itemView.findViewById(R.id.address_view)).getText().toString());
        // Deleting the top row should drop the count from 2 to 1.
        first.itemView.findViewById(R.id.del_view).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void scannedUrlFillsTheAddressBar() throws Exception {
        NormalFragmentActivity activity = Robolectric.buildActivity(NormalFragmentActivity.class,
                NormalFragmentActivity.makeIntent(RuntimeEnvironment.getApplication(), DevelopRemoteUrlHistoryMainFragment.class)).setup().get();
        activity.findViewById(R.id.scan_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // DevicesTest.scan turns the captured scan intent into a finished capture activity
        // carrying this URL as its result.
        Activity capture = DevicesTest.scan(started, "http://127.0.0.1:8080/scanned.html");
        // Delivers the capture activity's result code and intent back to the history activity as
        // if the scan screen had closed.
        shadowOf(activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("http://127.0.0.1:8080/scanned.html", ((EditText) activity.findViewById(R.id.address_view)).getText().toString());
    }
}
