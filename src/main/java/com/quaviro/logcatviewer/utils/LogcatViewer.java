/*
 * Static overlay log window: showing it adds a bottom overlay with reset and clear buttons over a
 * scrolling text view, registers a line listener with LogcatProcessor and starts it; closing
 * removes that listener and the window and clears the static state. The static fields allow one
 * window per process, and close must run before show can build a new one.
 */
package com.quaviro.logcatviewer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.logcat.LogcatProcessor;

/**
 * 悬浮在页面上的日志窗口：显示包含过滤词的 logcat 行，"重置"执行 resetAction（如重新加载页面）
 */
public class LogcatViewer {
    public static Method.Action resetAction;

    protected static LinearLayout loggerView;
    protected static Method.Action1<String> lineListener;

    /**
     * Returns at once while a window exists, so a second call's filter is ignored; a null filter
     * shows every line.
     */
    public static void showLogcatLoggerView(Context context, String filter) {
        if (loggerView != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        TextView logView = new TextView(appContext);
        logView.setTextColor(Color.WHITE);
        logView.setTextSize(10);
        ScrollView scrollView = new ScrollView(appContext);
        scrollView.addView(logView);

        LinearLayout actions = new LinearLayout(appContext);
        Button resetView = new Button(appContext);
        resetView.setText("重置");
        // Reset clears the text, then runs resetAction; anything it throws is printed, not
        // propagated.
        resetView.setOnClickListener(v -> {
            logView.setText("");
            if (resetAction != null) {
                try {
                    resetAction.invoke();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        Button clearView = new Button(appContext);
        clearView.setText("清空");
        clearView.setOnClickListener(v -> logView.setText(""));
        actions.addView(resetView);
        actions.addView(clearView);

        loggerView = new LinearLayout(appContext);
        loggerView.setOrientation(LinearLayout.VERTICAL);
        loggerView.setBackgroundColor(0xAA000000);
        loggerView.addView(actions);
        loggerView.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Full width and a third of the screen height (1920 px gives 640); the overlay type
        // depends on the API level, and not-focusable leaves key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                appContext.getResources().getDisplayMetrics().heightPixels / 3,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(loggerView, params);

        lineListener = line -> {
            if (filter == null || line.contains(filter)) {
                // Text changes are posted via runOnMainThread instead of being made in the
                // listener; each matching line adds a newline and scrolls to the bottom.
                MainThreadUtil.runOnMainThread(() -> {
                    logView.append(line + "\n");
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                });
            }
        };
        LogcatProcessor.getInstance().addOnNewLineListener(lineListener);
        LogcatProcessor.getInstance().start();
    }

    public static void closeLogcatLoggerView(Context context) {
        if (loggerView == null) {
            return;
        }
        // Only the listener is removed and LogcatProcessor is not stopped here; resetAction is
        // cleared as well, so it must be set again after the next show.
        LogcatProcessor.getInstance().removeOnNewLineListener(lineListener);
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(loggerView);
        loggerView = null;
        lineListener = null;
        resetAction = null;
    }
}
