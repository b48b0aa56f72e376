/*
 * Static helpers that show or hide the soft keyboard through the system input method service. The
 * service is looked up once and cached in a static field for all later calls.
 */
package com.quaviro.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class InputMethodManager
{
    protected static android.view.inputmethod.InputMethodManager imm;

    public static android.view.inputmethod.InputMethodManager getInputMethodManager(Context context)
    {
        if (imm == null)
        {
            // Taken from the application context, so the cached service does not keep the first
            // caller's Activity alive.
            imm = (android.view.inputmethod.InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return imm;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. It hides the
     * keyboard for that Activity's window through its decor view token, with flags 0.
     */
    public static void hideSoftInputFromWindow(Context context) {
        Activity activity = (Activity)context;
        getInputMethodManager(context).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showSoftInput(View view)
    {
        InputMethodManager.showSoftInput(view, 0);
    }

    private static void showSoftInput(View view, int flags)
    {
        android.view.inputmethod.InputMethodManager imm = InputMethodManager.getInputMethodManager(view.getContext());
        imm.showSoftInput(view, flags);
    }
}
