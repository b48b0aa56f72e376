/*
 * A ScrollView that reports each scroll position change to one optional listener. The report is
 * made after ScrollView's own onScrollChanged handling has run. Callers register the listener with
 * setOnScrollChangedListener, and passing null stops the callbacks.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollChangedListener{
        /**
         * Gets the new horizontal and vertical offsets, then the old ones, in the same order as
         * onScrollChanged.
         */
        void onchange(int l, int t, int oldl, int oldt);
    }

    protected OnScrollChangedListener scrollChangedListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // With no listener set, the change is handled only by ScrollView itself.
        if (scrollChangedListener != null)
            scrollChangedListener.onchange(l, t, oldl, oldt);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }
}
