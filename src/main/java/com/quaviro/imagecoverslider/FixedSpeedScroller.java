/*
 * Scroller with a decelerating interpolator that discards the caller's duration, so both
 * startScroll overloads always run for DURATION.
 */
package com.quaviro.imagecoverslider;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 固定时长的翻页滚动
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * In milliseconds; a requested 250 or 2000 still scrolls for 800.
     */
    private static final int DURATION = 800;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
