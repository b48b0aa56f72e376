/*
 * Adapts the platform WebView's back/forward history to the IX5WebBackForwardList interface,
 * forwarding each call to the wrapped list and wrapping returned entries in
 * SystemWebHistoryItemWrapper.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.webkit.WebBackForwardList;

import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardList;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;

public class SystemWebBackForwardListWrapper implements IX5WebBackForwardList {

    /**
     * Set once by the constructor and read by every method, so a null list only fails when a
     * method is called.
     */
    private WebBackForwardList webBackForwardList;

    public SystemWebBackForwardListWrapper(WebBackForwardList webBackForwardList) {
        this.webBackForwardList = webBackForwardList;
    }

    @Override
    public IX5WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = webBackForwardList.getCurrentItem();
        // Null entries pass through unwrapped, and each call builds a new wrapper.
        return item == null ? null : new SystemWebHistoryItemWrapper(item);
    }

    @Override
    public int getCurrentIndex() {
        return webBackForwardList.getCurrentIndex();
    }

    @Override
    public IX5WebHistoryItem getItemAtIndex(int index) {
        android.webkit.WebHistoryItem item = webBackForwardList.getItemAtIndex(index);
        return item == null ? null : new SystemWebHistoryItemWrapper(item);
    }

    @Override
    public int getSize() {
        return webBackForwardList.getSize();
    }
}
