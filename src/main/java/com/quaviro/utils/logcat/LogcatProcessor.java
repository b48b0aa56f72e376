/*
 * Runs the logcat command on a background thread and hands each output line to every registered
 * listener. getInstance lazily creates one shared processor. start builds the reader thread only
 * if none exists. stop just sets a flag that the loop checks. Each loop pass spawns the process
 * and reads lines until end of stream or stop, then logs stderr if the stream ended on its own. It
 * then destroys the process and sleeps before respawning. An exception from one listener is
 * swallowed, so the remaining listeners still receive the line.
 */
package com.quaviro.utils.logcat;

import com.quaviro.utils.InputStreamUtil;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.Method;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogcatProcessor {

    public static final String[] LOGCAT_CMD = new String[]{"logcat"};
    private static final int BUFFER_SIZE = 1024;
    private static LogcatProcessor instance;
    private LogcatProcessorThread logcatProcessorThread;
    /**
     * Time of the last respawn in milliseconds, used to space respawns about a minute apart; null
     * until the first restart.
     */
    private Long retryTime;

    /**
     * Copy-on-write lets listeners be added or removed while the reader thread is iterating over
     * them.
     */
    private CopyOnWriteArrayList<Method.Action1<String>> onNewLineListeners = new CopyOnWriteArrayList<>();

    public static LogcatProcessor getInstance() {
        if(instance == null) {
            instance = new LogcatProcessor();
        }
        return instance;
    }

    private LogcatProcessor() { }

    public void addOnNewLineListener(Method.Action1<String> listener) {
        // A listener already present is ignored, so it is never invoked twice per line.
        if (onNewLineListeners.contains(listener)) return;
        onNewLineListeners.add(listener);
    }

    public void removeOnNewLineListener(Method.Action1<String> listener) {
        onNewLineListeners.remove(listener);
    }

    public synchronized void start() {
        if (logcatProcessorThread != null) return;
        logcatProcessorThread = new LogcatProcessorThread() {
            @Override
            public void onNewLine(String newline) {
                for (Method.Action1<String> action1 : onNewLineListeners) {
                    try {
                        action1.invoke(newline);
                    } catch (Throwable throwable) {
                    }
                }
            }
        };
        logcatProcessorThread.start();
    }

    public synchronized void stop() {
        if (logcatProcessorThread == null) return;
        // The flag is only checked after a line is read or between restarts, so a blocked readLine
        // or a running sleep finishes first.
        logcatProcessorThread.isStop = true;
    }

    protected abstract class LogcatProcessorThread extends Thread {

        boolean isStop = false;
        protected Process mLogcatProc = null;
        @Override
        public void run() {
            while (!isStop) {
                try {
                    // If the command cannot be started, run returns and the thread ends with no
                    // retry.
                    mLogcatProc = Runtime.getRuntime().exec(LOGCAT_CMD);
                } catch (IOException e) {
                    LogPrint.error("Can't start " + LOGCAT_CMD[0]);
                    e.printStackTrace();
                    return;
                }
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()), BUFFER_SIZE);
                    String newline;
                    while ((newline = reader.readLine()) != null && !isStop) {
                        onNewLine(newline);
                    }
                    // A null read while not stopping means logcat exited, so its error output is
                    // logged to show why.
                    if (!isStop) {
                        try {
                            LogPrint.error(InputStreamUtil.readToEnd(mLogcatProc.getErrorStream()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    LogPrint.error(e.getClass().getSimpleName() + ":" + e.getMessage());
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                    }
                    // Destroying the process on every pass, successful or not, ensures the next
                    // iteration starts a fresh one.
                    stopCatter();

                    try {
                        // wait at least a minute between consecutive restarts
                        long sleepTime = 3000;
                        // Worked numbers: the first restart sleeps 3000 ms; if the previous
                        // respawn was 20000 ms ago, it sleeps 40000 ms; at 58000 ms it sleeps 2000
                        // ms; at 60000 ms or more, 3000 ms.
                        if (retryTime != null) {
                            long elapsed = System.currentTimeMillis() - retryTime;
                            if (elapsed < 60000) sleepTime = 60000 - elapsed;
                        }

                        Thread.sleep(sleepTime);
                        // Stamped after sleeping, so the next elapsed value is measured from the
                        // moment of this respawn.
                        retryTime = System.currentTimeMillis();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public abstract void onNewLine(String newline);

        public void stopCatter() {
            if (mLogcatProc == null) return;
            mLogcatProc.destroy();
            mLogcatProc = null;
        }

    }

}
