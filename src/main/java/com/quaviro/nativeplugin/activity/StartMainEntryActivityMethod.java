/*
 * Holds one static, replaceable function that builds an Intent from a Context and an EntryInfo,
 * which callers install with the setter and read back with the getter.
 */
package com.quaviro.nativeplugin.activity;

import android.content.Context;
import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.utils.Method;

public class StartMainEntryActivityMethod {
    private static Method.Func2<Context, EntryInfo, Intent> startMainEntryIntentCreatorMethod;

    public static void setStartMainEntryIntentCreatorMethod(Method.Func2<Context, EntryInfo, Intent> startMainEntryIntentCreatorMethod) {
        StartMainEntryActivityMethod.startMainEntryIntentCreatorMethod = startMainEntryIntentCreatorMethod;
    }

    /**
     * Returns null until the setter has run, and the last call to the setter wins for every caller
     * because the field is static.
     */
    public static Method.Func2<Context, EntryInfo, Intent> getStartMainEntryIntentCreatorMethod() {
        return startMainEntryIntentCreatorMethod;
    }
}
