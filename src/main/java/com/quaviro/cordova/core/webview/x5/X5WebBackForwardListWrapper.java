/*
 * Presents the SDK WebBackForwardList as an IX5WebBackForwardList. Index and size queries forward
 * directly, and history items come back inside X5WebHistoryItemWrapper objects.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardList;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.sdk.WebBackForwardList;

public class X5WebBackForwardListWrapper implements IX5WebBackForwardList {
    private WebBackForwardList webBackForwardList;

    public X5WebBackForwardListWrapper(WebBackForwardList webBackForwardList) {
        this.webBackForwardList = webBackForwardList;
    }

    @Override
    public IX5WebHistoryItem getCurrentItem() {
        // Whatever the list returns, null included, is wrapped in a new object, so this never
        // returns null.
        return new X5WebHistoryItemWrapper(webBackForwardList.getCurrentItem());
    }

    @Override
    public int getCurrentIndex() {
        return webBackForwardList.getCurrentIndex();
    }

    @Override
    public IX5WebHistoryItem getItemAtIndex(int index) {
        // The index is passed straight through, and range handling is left to the wrapped list.
        return new X5WebHistoryItemWrapper(webBackForwardList.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        return webBackForwardList.getSize();
    }
}
