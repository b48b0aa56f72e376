/*
 * An editable text view that also makes ClickableSpans in its text respond to taps and hosts
 * ImgSpans. setTextLayout must be called with a Layout before touch handling does anything,
 * because onTouchEvent hit-tests against that stored layout rather than the widget's own. Setting
 * the layout also updates the content description, tells the owning RichEditComponent through a
 * weak reference that it can render, and attaches each ImgSpan to this view.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.component.richinput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;

import com.taobao.weex.ui.component.richtext.span.ImgSpan;
import com.taobao.weex.ui.view.WXEditText;

import java.lang.ref.WeakReference;

public class RichEditView extends WXEditText {

    /**
     * Supplied from outside through setTextLayout. It stays null until then, and while it is null
     * onTouchEvent skips span handling.
     */
    private Layout textLayout;
    /**
     * Weak so that the view does not keep its component alive. It is null if holdComponent was
     * never called, and its target is cleared once the component is collected.
     */
    private WeakReference<RichEditComponent> mWeakReference;

    public RichEditView(Context context) {
        super(context);
    }

    public void holdComponent(RichEditComponent component){
        mWeakReference = new WeakReference<>(component);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so that normal EditText touch behaviour still happens. The
        // event counts as handled if either the superclass or the span hit test consumed it.
        boolean superRet = super.onTouchEvent(event);
        boolean ret = false;
        if (isEnabled() && getTextLayout() != null) {
            if (getText() instanceof Spannable) {
                ret = updateSelection(event, (Spannable) getText());
            }
        }

        return ret || superRet;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returns true whatever the superclass decides, so invalidation requests from any
        // drawable, such as images in ImgSpans, are accepted by this view.
        super.verifyDrawable(who);
        return true;
    }

    public void setTextLayout(Layout textLayout) {
        this.textLayout = textLayout;
        if (textLayout != null) {
            // The layout's text becomes the accessibility description.
            setContentDescription(textLayout.getText());
        }
        // Notifies the component only if the reference was set and its target is still alive.
        if (mWeakReference != null) {
            RichEditComponent component = mWeakReference.get();
            if (component != null) {
                component.readyToRender();
            }
        }
        // Each ImgSpan in the laid-out text is pointed at this view, so its image has a view to
        // draw into and refresh.
        if(textLayout != null && textLayout.getText() instanceof Spanned){
            Spanned spanned = (Spanned) textLayout.getText();
            ImgSpan[] imgSpans = spanned.getSpans(0,spanned.length(),ImgSpan.class);
            if(imgSpans!=null){
                for (ImgSpan span:imgSpans){
                    span.setView(this);
                }
            }
        }
    }

    public Layout getTextLayout() {
        return textLayout;
    }

    private boolean updateSelection(MotionEvent event, Spannable buffer) {
        int action = event.getActionMasked();
        // Only down and up are handled; moves and cancels fall through and return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates. For example, a touch at x=120 with
            // 20px left padding and scrollX 30 lands at layout x=130.
            x -= getPaddingLeft();
            y -= getPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getTextLayout();
            // Finds the line for y, then the character offset nearest x on that line.
            // getSpans(off, off) returns the spans whose range covers that offset.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

            if (spans.length != 0) {
                // On up, the first span found is clicked; on down, its whole range is selected. In
                // both cases the event is reported as handled.
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(this);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(spans[0]),
                            buffer.getSpanEnd(spans[0]));
                }
                return true;
            } else {
                // A touch outside any clickable span clears the selection in the buffer and
                // reports the event as unhandled.
                Selection.removeSelection(buffer);
            }
        }
        return false;

    }
}
