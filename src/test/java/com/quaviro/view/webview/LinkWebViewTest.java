/*
 * Drives LinkWebViewActivity under Robolectric: opening a URL with a title, closing from the
 * header, rotation and restore, the one-minute load timeout, and a file download. open builds the
 * start intent, finds the WebView in the view tree, and polls until the first load is recorded.
 * The download test serves a small PDF from a local HttpServer and waits for the view intent the
 * activity starts when the file is saved.
 */
package com.quaviro.view.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaviro.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import yuwa.life.app.R;

/** The in-app browser loads its URL under the given title and closes from the header; a download lands in cache/WebView/ and opens. */
@RunWith(RobolectricTestRunner.class)
public class LinkWebViewTest {
    private LinkWebViewActivity activity;
    private WebView webView;

    /**
     * The load happens after setup rather than inside it. The loop polls for up to 100 * 50 ms = 5
     * s, idling the main looper each time.
     */
    private void open(String url) throws Exception {
        Intent intent = LinkWebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), new LinkWebView.StartParams().setUrl(url).setTitle("Docs"));
        activity = Robolectric.buildActivity(LinkWebViewActivity.class, intent).setup().get();
        webView = findWebView(activity.getWindow().getDecorView());
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void browserLoadsTheUrlAndClosesFromTheHeader() throws Exception {
        open("https://www.example.com/docs.html");
        assertEquals("https://www.example.com/docs.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Docs", ((TextView) activity.findViewById(R.id.head_bar_title_view)).getText().toString());
        activity.findViewById(R.id.close_view).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserKeepsItsPageOnRotationAndClosesWhenRestoredWithoutItsParams() {
        Intent intent = LinkWebViewActivity.makeIntent(RuntimeEnvironment.getApplication(), new LinkWebView.StartParams().setUrl("https://www.example.com/docs.html"));
        ActivityController<LinkWebViewActivity> controller = Robolectric.buildActivity(LinkWebViewActivity.class, intent).setup();
        LinkWebViewActivity shown = controller.get();
        Configuration landscape = new Configuration(shown.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance after the configuration change means the activity handles rotation
        // itself and is not recreated.
        assertSame(shown, controller.get());
        assertFalse(shown.isFinishing());
        controller.recreate(); // as after the process was restored: no start params are left
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pageStillLoadingAfterAMinuteShowsTheTimeoutScreenWhichRetries() throws Exception {
        open("https://www.example.com/slow.html");
        TestScheduler clock = new TestScheduler();
        // The timer scheduled from onPageStarted must subscribe while this handler is set, so that
        // it runs on the test clock. The finally block restores the default for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://www.example.com/slow.html", null);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        View timeout = activity.findViewById(R.id.timeout_layout);
        // At 59 s nothing is shown; the extra second that reaches 60 s brings up the timeout
        // screen.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, timeout.getVisibility());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, timeout.getVisibility());
        // Clicking hides the screen and reloads the page exactly once.
        timeout.performClick();
        assertEquals(View.GONE, timeout.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void downloadIsSavedUnderItsDispositionNameAndOpened() throws Exception {
        byte[] body = "%PDF-1.4".getBytes();
        // Port 0 lets the system choose a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get?id=7";
        Intent view = null;
        try {
            open("https://www.example.com/list.html");
            // The name comes from the Content-Disposition header, "report.pdf", not from the URL
            // path "/get".
            shadowOf(webView).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=\"report.pdf\"", "application/pdf", body.length);
            // Saving happens off the main thread. The loop waits up to 5 s for the view intent.
            for (int i = 0; i < 100 && view == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        // The expected location is cache/WebView/ plus the MD5 of the full URL, query included,
        // plus the file name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "WebView/" + MD5Util.strToMd5(url) + "/report.pdf");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/report.pdf"));
    }

    /**
     * Depth-first search through the view tree; it returns the first WebView found, or null if
     * there is none.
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
