/*
 * Adapts an X5 SDK WebHistoryItem to the IX5WebHistoryItem interface by delegating the URL,
 * original URL, title and favicon getters to the wrapped item. Every other member, including all
 * setters and both base-layer methods, throws UnsupportedOperationException, so the wrapper
 * supports only read access to those four values.
 */
package com.quaviro.cordova.core.webview.x5;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.sdk.WebHistoryItem;

public class X5WebHistoryItemWrapper implements IX5WebHistoryItem {
    /**
     * The four supported getters read from this item on each call rather than capturing values in
     * the constructor; a null item fails only when a getter is first used.
     */
    protected WebHistoryItem webHistoryItem;

    public X5WebHistoryItemWrapper(WebHistoryItem webHistoryItem) {
        this.webHistoryItem = webHistoryItem;
    }

    @Override
    public int getId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getUrl() {
        return webHistoryItem.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webHistoryItem.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return webHistoryItem.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return webHistoryItem.getFavicon();
    }

    @Override
    public String getTouchIconUrl() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getCustomData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCustomData(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFavicon(Bitmap bitmap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUrl(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getIsSubmitForm() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean drawBaseLayer(Canvas canvas, boolean b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canDrawBaseLayer() {
        throw new UnsupportedOperationException();
    }
}
