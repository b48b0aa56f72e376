/*
 * Contract for an activity that exposes its app model and native-plugin entry info.
 */
package com.quaviro.app;

import com.quaviro.nativeplugin.EntryInfo;

public interface IAppActivity {
    IAppModel getAppModel();
    EntryInfo getEntryInfo();
}
