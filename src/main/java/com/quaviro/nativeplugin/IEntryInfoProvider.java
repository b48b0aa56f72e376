/*
 * Lets an implementer hold an EntryInfo and hand it back.
 */
package com.quaviro.nativeplugin;

public interface IEntryInfoProvider {
    void setEntryInfo(EntryInfo entryInfo);

    EntryInfo getEntryInfo();
}
