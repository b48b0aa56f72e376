/*
 * Presents an android.webkit.WebHistoryItem through the X5 IX5WebHistoryItem interface for read
 * access only. Four getters (getUrl, getOriginalUrl, getTitle and getFavicon) delegate to the
 * wrapped item. Every other method, including all three setters, throws
 * UnsupportedOperationException, so callers holding this type must stay with those four.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebHistoryItem;

import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;

public class SystemWebHistoryItemWrapper implements IX5WebHistoryItem {

    /**
     * This field is protected and has no getter, unlike the fields of the other wrappers here, so
     * only this class, its subclasses and this package reach the platform item.
     */
    protected WebHistoryItem webHistoryItem;

    public SystemWebHistoryItemWrapper(WebHistoryItem webHistoryItem) {
        this.webHistoryItem = webHistoryItem;
    }

    @Override
    public int getId() {
        // Throws instead of returning an id, so code that keys history entries by id cannot use
        // this wrapper.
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
    public void setCustomData(Object data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFavicon(Bitmap icon) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUrl(String urlString) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getIsSubmitForm() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean drawBaseLayer(Canvas c, boolean solidColor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canDrawBaseLayer() {
        throw new UnsupportedOperationException();
    }
}
