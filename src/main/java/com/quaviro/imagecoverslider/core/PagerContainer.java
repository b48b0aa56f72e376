/*
 * Wraps a narrower ViewPager so neighbouring pages stay visible and touchable: clipping is turned
 * off, every touch that reaches the container is shifted and dispatched to the pager, and a tap
 * beside the pager pages over and notifies the listener. Page scrolling invalidates the container
 * so the unclipped side pages redraw.
 */
package com.quaviro.imagecoverslider.core;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 包住比自身窄的 ViewPager：两侧露出的页也能滑动，点击两侧的页时翻到该页并回调
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private PageItemClickListener pageItemClickListener;
    private final Point center = new Point();
    private final Point down = new Point();

    public PagerContainer(Context context) {
        super(context);
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // pager is assigned only here, so the ViewPager must be the first child of an inflated
        // layout.
        pager = (ViewPager) getChildAt(0);
        pager.addOnPageChangeListener(this);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener pageItemClickListener) {
        this.pageItemClickListener = pageItemClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.set(w / 2, h / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down.set((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - down.x) < slop && Math.abs(ev.getY() - down.y) < slop && pager.getWidth() > 0) {
                    // Page offset of the tap from the pager's left edge: with left 100 and width
                    // 400, x 550 gives floor(1.125) = 1 and x 50 gives -1; step 0 means the tap
                    // hit the current page.
                    int step = (int) Math.floor((ev.getX() - pager.getLeft()) / pager.getWidth());
                    if (step != 0) {
                        int position = pager.getCurrentItem() + step;
                        pager.setCurrentItem(position);
                        if (pageItemClickListener != null && pager.getAdapter() != null) {
                            pageItemClickListener.onItemClick(this, position);
                        }
                    }
                }
                break;
        }
        // Shifts every event of the gesture by the same amount, moving the down point to the
        // container centre so the pager sees a drag that starts inside its own bounds.
        ev.offsetLocation(center.x - down.x, center.y - down.y);
        return pager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
