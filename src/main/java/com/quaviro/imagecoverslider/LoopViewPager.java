/*
 * ViewPager that shows a real adapter's pages in an endless loop. setAdapter wraps the real
 * adapter in an inner adapter that reports LOOP_TIMES copies of its pages and jumps to the middle
 * copy; the inner adapter maps each wrapped position back with a modulo. getCurrentItem and the
 * one-argument setCurrentItem convert between real and wrapped positions, and an observer passes
 * real data changes on to the wrapper.
 */
package com.quaviro.imagecoverslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 循环 ViewPager：内部页数为真实页数的 LOOP_TIMES 倍，从中间开始；
 * getCurrentItem/setCurrentItem(int) 使用真实位置，前后翻页总能继续
 */
public class LoopViewPager extends ViewPager {
    /**
     * Starting at copy 500 of 1000 leaves about 500 full cycles in each direction before an end is
     * reached.
     */
    private static final int LOOP_TIMES = 1000;
    private PagerAdapter realAdapter;
    /**
     * Re-notifies the wrapper when the real adapter changes, so the wrapped count (real count
     * times LOOP_TIMES) is read again.
     */
    private final DataSetObserver realObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            PagerAdapter wrapper = getAdapter();
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    };

    public LoopViewPager(@NonNull Context context) {
        super(context);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Unregistering the old adapter stops its later changes from refreshing this pager.
        if (realAdapter != null) {
            realAdapter.unregisterDataSetObserver(realObserver);
        }
        realAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(realObserver);
        }
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        if (getRealCount() > 0) {
            // Example: 4 real pages give 4000 wrapped pages and a start at 2000, which is real
            // page 0 because 2000 % 4 is 0.
            super.setCurrentItem(getRealCount() * (LOOP_TIMES / 2), false);
        }
    }

    private int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    @Override
    public int getCurrentItem() {
        int count = getRealCount();
        // Wrapped position modulo the real count, e.g. 2003 with 4 pages is real page 3; with no
        // pages the raw value is returned, avoiding a division by zero.
        return count == 0 ? super.getCurrentItem() : super.getCurrentItem() % count;
    }

    /**
     * 移到真实位置 item（可超出一页，如当前+1），相对当前位置移动
     */
    @Override
    public void setCurrentItem(int item) {
        if (getRealCount() == 0) {
            super.setCurrentItem(item);
            return;
        }
        // Moves by the difference from the current real page, so item may fall outside 0..count-1:
        // with 4 pages at 2003 (real 3), setCurrentItem(4) goes to 2004, real page 0, moving
        // forward instead of jumping back.
        super.setCurrentItem(super.getCurrentItem() + item - getCurrentItem());
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getRealCount() * LOOP_TIMES;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The real adapter only ever sees positions in 0..count-1.
            return realAdapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            realAdapter.destroyItem(container, position % getRealCount(), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return realAdapter.isViewFromObject(view, object);
        }
    }
}
