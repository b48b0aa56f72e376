/*
 * Two tests of the app's file logs. One waits for the app's uncaught-exception interceptor,
 * crashes a thread and reads the dated error log. The other starts the logcat saver, feeds its
 * registered listeners lines directly and reads the dated debug log.
 */
package com.quaviro.log;

import static org.junit.Assert.assertTrue;

import com.quaviro.utils.logcat.LogcatProcessor;
import com.quaviro.utils.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A crash goes to logs/error/yyyyMMdd-error.log; logcat lines (but "I flutter") go to logs/debug/yyyy-MM-dd.log. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Test
    public void crashIsWrittenToTheDailyErrorLog() throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s. If the interceptor is still not installed,
        // the cast below fails with ClassCastException.
        for (int i = 0; i < 100 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandlerInterceptor); i++) {
            Thread.sleep(50); // the app installs it on a worker thread at start
        }
        ((UncaughtExceptionHandlerInterceptor) Thread.getDefaultUncaughtExceptionHandler()).originalExceptionHandler = null; // Bugly's would end the test JVM
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join waits until the thread has finished, which includes the uncaught-exception handler
        // dispatched on it.
        crashing.join();
        // The file name is today's date in yyyyMMdd followed by -error.log, inside the
        // interceptor's directory.
        File log = new File(UncaughtExceptionHandlerInterceptor.getDirPath(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-error.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logcatLinesAreSavedToTheDailyFile() throws Throwable {
        LogcatFileSaverImpl.getInstance(RuntimeEnvironment.getApplication()).start();
        // The listener list is private, so it is read by reflection and fed lines directly instead
        // of waiting for real logcat output; start() runs first so the list holds the saver's
        // listener.
        java.lang.reflect.Field listeners = LogcatProcessor.class.getDeclaredField("onNewLineListeners");
        listeners.setAccessible(true);
        for (Method.Action1<String> listener : (List<Method.Action1<String>>) listeners.get(LogcatProcessor.getInstance())) {
            listener.invoke("I flutter: skipped");
            listener.invoke("D Linkx: kept");
        }
        File log = new File(LogcatFileSaverImpl.getRootPath(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()));
        // The check rejects "flutter" anywhere in the file, and the whole file text is the failure
        // message.
        assertTrue(text, text.contains("D Linkx: kept") && !text.contains("flutter"));
    }
}
