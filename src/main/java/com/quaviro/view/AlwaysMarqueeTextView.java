/*
 * TextView that reports itself as always focused, so marquee scrolling, which TextView runs only
 * for focused or selected views, keeps going without real focus.
 */
package com.quaviro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this getter is overridden, so actual focus handling is left to the superclass.
     */
    @Override
    public boolean isFocused(){
        return true;
    }
}
