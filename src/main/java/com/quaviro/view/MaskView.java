/*
 * A translucent view that fills its parent and sits behind the parent's other children. It is
 * shown and hidden with an alpha animation and can be dismissed by a tap. isShowing guards show
 * and hide, so repeated calls do nothing and the listener fires once per change.
 */
package com.quaviro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/**
 * 半透明遮罩，铺满所在父容器（置于最底层），淡入淡出；可点击遮罩取消
 */
@SuppressLint("ViewConstructor")
public class MaskView extends View {

    public interface MaskListener {
        void onShow();

        void onHide();
    }

    /**
     * Declares no methods, so concrete subclasses must still implement both callbacks.
     */
    public static abstract class SimpleMaskListener implements MaskListener {
    }

    protected boolean canCancel;
    /**
     * Starts at 0, so the fades are instant until setDurationMillis is called.
     */
    protected long durationMillis;
    protected boolean isShowing;
    protected MaskListener maskListener;

    public MaskView(Context context, ViewGroup parent) {
        super(context);
        // An alpha of 0x66 is 102 out of 255, which is about 40% black.
        setBackgroundColor(Color.parseColor("#66000000"));
        setVisibility(GONE);
        // Taps are consumed even when canCancel is false, because setting a click listener makes
        // the view clickable.
        setOnClickListener(view -> {
            if (canCancel) hide();
        });
        parent.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setOnMaskListener(MaskListener maskListener) {
        this.maskListener = maskListener;
    }

    public void show() {
        if (isShowing) return;
        isShowing = true;
        setVisibility(VISIBLE);
        startFade(0f, 1f);
        if (maskListener != null) maskListener.onShow();
    }

    public void hide() {
        if (!isShowing) return;
        isShowing = false;
        startFade(1f, 0f);
        setVisibility(GONE);
        if (maskListener != null) maskListener.onHide();
    }

    protected void startFade(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(durationMillis);
        startAnimation(animation);
    }
}
