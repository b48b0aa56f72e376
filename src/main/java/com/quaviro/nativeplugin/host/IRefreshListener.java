/*
 * Single callback asking the implementer to refresh its content.
 */
package com.quaviro.nativeplugin.host;

public interface IRefreshListener {
    void refresh();
}
