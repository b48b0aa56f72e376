/*
 * When resizing is switched on, this FrameLayout sets its bottom padding to the bottom
 * system-window inset each time insets are applied, posting the change with a 1 ms delay rather
 * than applying it during dispatch; insets always pass on to the superclass unchanged.
 */
package com.quaviro.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class ResizeOnApplyWindowLayout extends FrameLayout {
    /**
     * False by default, so insets are ignored until setResizeEnable(true) is called, and the
     * setting only affects later inset dispatches.
     */
    private boolean resizeEnable = false;
    public ResizeOnApplyWindowLayout(Context context) {
        super(context);
    }

    public ResizeOnApplyWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeOnApplyWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeOnApplyWindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if( resizeEnable){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only bottom padding is replaced: a 300px inset sets it to 300, and a 0 inset
                    // clears it.
                    setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),insets.getSystemWindowInsetBottom());
                }
            },1);
        }
        return super.onApplyWindowInsets(insets);
    }

    public boolean isResizeEnable() {
        return resizeEnable;
    }

    public void setResizeEnable(boolean resizeEnable) {
        this.resizeEnable = resizeEnable;
    }
}
