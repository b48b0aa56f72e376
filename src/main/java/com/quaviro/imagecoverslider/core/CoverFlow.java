/*
 * ViewPager page transformer configured through its Builder: build() sets the pager's page margin
 * and installs the transformer, and transformPage then scales and shifts each page by its distance
 * from the centred slot.
 */
package com.quaviro.imagecoverslider.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 封面流效果：两侧的页按距离缩小，页间距为 pagerMargin（负值时重叠）
 */
public class CoverFlow implements ViewPager.PageTransformer {
    private final float scale;
    private final float spaceSize;

    /**
     * Changes the pager itself: the margin is truncated to int, so -30.7 becomes -30, and with()
     * must have been called or the pager dereference fails.
     */
    private CoverFlow(Builder builder) {
        this.scale = builder.scale;
        this.spaceSize = builder.spaceSize;
        builder.pager.setPageMargin((int) builder.pagerMargin);
        builder.pager.setPageTransformer(false, this);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // ViewPager 有左右内边距时，position 以页宽为单位相对居中位置
        ViewPager pager = (ViewPager) page.getParent();
        // A page reported at paddingLeft / width, e.g. 100 / 400 = 0.25, is the centred one and
        // gets realPosition 0; a detached or zero-width page uses offset 0.
        float offset = pager == null || page.getWidth() == 0 ? 0 : (float) pager.getPaddingLeft() / page.getWidth();
        float realPosition = position - offset;
        // With scale 0.2, realPosition 0.5 gives 0.9, and anything one page or more away stays at
        // 0.8.
        float scaleFactor = Math.max(1 - scale * Math.abs(realPosition), 1 - scale);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Pulls side pages toward the centre, capped at one page away: spaceSize 40 gives -20 at
        // realPosition 0.5 and +40 at -2.
        page.setTranslationX(-Math.signum(realPosition) * spaceSize * Math.min(Math.abs(realPosition), 1));
    }

    public static class Builder {
        private ViewPager pager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
