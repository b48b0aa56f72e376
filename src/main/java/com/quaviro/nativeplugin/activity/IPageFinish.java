/*
 * Lets an activity override how a page closes: handleFinish hands the EntryInfo to the activity's
 * own pageFinish when it implements this interface, and otherwise calls plain finish().
 */
package com.quaviro.nativeplugin.activity;

import android.app.Activity;

import com.quaviro.nativeplugin.EntryInfo;

public interface IPageFinish {
    void pageFinish(EntryInfo entryInfo);

    static void handleFinish(Activity activity, EntryInfo entryInfo) {
        if (activity instanceof IPageFinish) {
            ((IPageFinish) activity).pageFinish(entryInfo);
        } else {
            activity.finish();
        }
    }
}
