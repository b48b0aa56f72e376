/*
 * Makes a FrameLayout stand in for one of its descendants in everything to do with focus and
 * keyboard input. While the proxy is enabled, the first descendant that is focusable in touch mode
 * is kept in focusableView. That choice is recomputed each time a child is added and each time the
 * flag changes. The focus queries, focus setters, focus searches and input-connection overrides
 * forward to that view, and use the normal FrameLayout behavior while it is null. Calls that exist
 * only on ViewGroup are forwarded only when the target is itself a ViewGroup, and two overrides
 * carry a re-entry flag because the forwarded call climbs back up the parent chain to this layout.
 */
package com.quaviro.nativeplugin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Adding children and enabling the proxy can happen in either order, because addView and
 * setFocusProxyEnable both rerun the search over the current tree.
 */
public class FocusProxyLayout extends FrameLayout {

    /**
     * Off by default, so the layout acts as a plain FrameLayout until setFocusProxyEnable(true) is
     * called.
     */
    protected boolean focusProxyEnable = false;
    /**
     * The view each focus override forwards to. It is null while the proxy is off or when no
     * descendant qualifies, and that null test is how each override chooses super instead.
     */
    protected View focusableView;

    public FocusProxyLayout(@NonNull Context context) {
        super(context);

    }

    public FocusProxyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public FocusProxyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public FocusProxyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        initFocusableView();
    }

    /**
     * Recomputes at once: passing false drops the target immediately, and passing true picks it
     * from the children already present.
     */
    public void setFocusProxyEnable(boolean focusProxyEnable) {
        this.focusProxyEnable = focusProxyEnable;
        initFocusableView();
    }

    /**
     * Stores null while the proxy is disabled instead of searching, which makes every override
     * fall back to super.
     */
    protected void initFocusableView(){
        this.focusableView = this.focusProxyEnable ? findFirstFocusableView(this) : null;
    }

    /**
     * Depth-first pre-order search that starts with the given view itself. A view counts only if
     * it is both focusable and focusable in touch mode, and children are visited in index order.
     * For children [A not focusable, group B holding C with both flags set], the search returns C.
     * It returns null when nothing in the subtree qualifies.
     */
    protected View findFirstFocusableView(View view) {
        if (view.isFocusable()) {
            if (view.isFocusableInTouchMode()) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int n = viewGroup.getChildCount();
            for (int i = 0; i < n; ++i) {
                final View child = findFirstFocusableView(viewGroup.getChildAt(i));
                if (child != null) return child;
            }
        }
        return null;
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        if (focusableView != null) {
            focusableView.checkInputConnectionProxy(view);
            return true;
        }
        return super.checkInputConnectionProxy(view);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (focusableView != null) {
            InputConnection inputConnection = focusableView.onCreateInputConnection(outAttrs);
            if (inputConnection != null) {
                return new InputConnectionProxy(inputConnection);
            }
            return inputConnection;
        }
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (focusableView != null) {
            focusableView.setOnFocusChangeListener(l);
        } else {
            super.setOnFocusChangeListener(l);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (focusableView != null) {
            return focusableView.requestFocus(direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        if (focusableView != null) {
            focusableView.clearFocus();
        } else {
            super.clearFocus();
        }
    }

    @Override
    public boolean isFocused() {
        if (focusableView != null) {
            return focusableView.isFocused();
        }
        return super.isFocused();
    }

    @Override
    public View focusSearch(int direction) {
        if (focusableView != null) {
            return focusableView.focusSearch(direction);
        }
        return super.focusSearch(direction);
    }

    /**
     * Re-entry guard for focusableViewAvailable. ViewGroup.focusableViewAvailable passes the call
     * up to its parent, so forwarding to a ViewGroup target would climb back into this method; the
     * flag turns that second entry into a no-op.
     */
    private boolean inFocusableViewAvailable = false;

    @Override
    public void focusableViewAvailable(View v) {
        if (inFocusableViewAvailable) {
            return;
        }
        inFocusableViewAvailable = true;
        // When v is the target itself, or the target is null or not a ViewGroup, the normal upward
        // report runs instead.
        if (focusableView instanceof ViewGroup && v != focusableView) {
            ((ViewGroup) focusableView).focusableViewAvailable(v);
        } else {
            super.focusableViewAvailable(v);
        }
        inFocusableViewAvailable = false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focusableView != null) {
            if (focusableView instanceof ViewGroup) {
                return ((ViewGroup) focusableView).focusSearch(focused, direction);
            }
            return focusableView.focusSearch(direction);
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public ArrayList<View> getFocusables(int direction) {
        if (focusableView != null) {
            return focusableView.getFocusables(direction);
        }
        return super.getFocusables(direction);
    }

    @Override
    public boolean getTouchscreenBlocksFocus() {
        if (focusableView instanceof ViewGroup) {
            return ((ViewGroup) focusableView).getTouchscreenBlocksFocus();
        }
        return super.getTouchscreenBlocksFocus();
    }

    @Override
    public boolean hasExplicitFocusable() {
        if (focusableView != null) {
            return focusableView.hasExplicitFocusable();
        }
        return super.hasExplicitFocusable();
    }

    @Override
    public boolean hasFocus() {
        if (focusableView != null) {
            return focusableView.hasFocus();
        }
        return super.hasFocus();
    }

    @Override
    public boolean hasFocusable() {
        if (focusableView != null) {
            return focusableView.hasFocusable();
        }
        return super.hasFocusable();
    }

    @Override
    public boolean hasWindowFocus() {
        if (focusableView != null) {
            return focusableView.hasWindowFocus();
        }
        return super.hasWindowFocus();
    }

    @Override
    public boolean isAccessibilityFocused() {
        if (focusableView != null) {
            return focusableView.isAccessibilityFocused();
        }
        return super.isAccessibilityFocused();
    }

    @Override
    public boolean isScreenReaderFocusable() {
        if (focusableView != null) {
            return focusableView.isScreenReaderFocusable();
        }
        return super.isScreenReaderFocusable();
    }

    @Override
    public boolean restoreDefaultFocus() {
        if (focusableView != null) {
            return focusableView.restoreDefaultFocus();
        }
        return super.restoreDefaultFocus();
    }

    @Override
    public int getDescendantFocusability() {
        if (focusableView instanceof ViewGroup) {
            return ((ViewGroup) focusableView).getDescendantFocusability();
        }
        return super.getDescendantFocusability();
    }

    @Override
    public View findFocus() {
        if (focusableView != null) {
            return focusableView.findFocus();
        }
        return super.findFocus();
    }

    @Override
    public int getFocusable() {
        if (focusableView != null) {
            return focusableView.getFocusable();
        }
        return super.getFocusable();
    }

    @Override
    public int getNextFocusDownId() {
        if (focusableView != null) {
            return focusableView.getNextFocusDownId();
        }
        return super.getNextFocusDownId();
    }

    @Override
    public int getNextFocusForwardId() {
        if (focusableView != null) {
            return focusableView.getNextFocusForwardId();
        }
        return super.getNextFocusForwardId();
    }

    @Override
    public int getNextFocusLeftId() {
        if (focusableView != null) {
            return focusableView.getNextFocusLeftId();
        }
        return super.getNextFocusLeftId();
    }

    @Override
    public View getFocusedChild() {
        if (focusableView instanceof ViewGroup) {
            return ((ViewGroup) focusableView).getFocusedChild();
        }
        return super.getFocusedChild();
    }

    @Override
    public int getNextFocusRightId() {
        if (focusableView != null) {
            return focusableView.getNextFocusRightId();
        }
        return super.getNextFocusRightId();
    }

    @Override
    public int getNextFocusUpId() {
        if (focusableView != null) {
            return focusableView.getNextFocusUpId();
        }
        return super.getNextFocusUpId();
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        if (focusableView != null) {
            return focusableView.getOnFocusChangeListener();
        }
        return super.getOnFocusChangeListener();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction) {
        if (focusableView != null) {
            focusableView.addFocusables(views, direction);
        } else {
            super.addFocusables(views, direction);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (focusableView != null) {
            focusableView.addFocusables(views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * Same re-entry guard as inFocusableViewAvailable, because ViewGroup.clearChildFocus also
     * calls its parent's clearChildFocus and would land back here.
     */
    private boolean inClearChildFocus = false;

    @Override
    public void clearChildFocus(View child) {
        if (inClearChildFocus) {
            return;
        }
        inClearChildFocus = true;
        if (focusableView instanceof ViewGroup) {
            ((ViewGroup) focusableView).clearChildFocus(child);
        } else {
            super.clearChildFocus(child);
        }
        inClearChildFocus = false;
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        if (focusableView != null) {
            focusableView.dispatchWindowFocusChanged(hasFocus);
        } else {
            super.dispatchWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void getFocusedRect(Rect r) {
        if (focusableView != null) {
            focusableView.getFocusedRect(r);
        } else {
            super.getFocusedRect(r);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (focusableView != null) {
            focusableView.onWindowFocusChanged(hasWindowFocus);
        } else {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (focusableView != null && focused != focusableView) {
            if (focusableView instanceof ViewGroup) {
                ((ViewGroup) focusableView).requestChildFocus(child, focused);
            } else {
                focusableView.requestFocus();
            }
        } else {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public void setDefaultFocusHighlightEnabled(boolean defaultFocusHighlightEnabled) {
        if (focusableView != null) {
            focusableView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
        } else {
            super.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
        }
    }

    @Override
    public void setDescendantFocusability(int focusability) {
        if (focusableView instanceof ViewGroup) {
            ((ViewGroup) focusableView).setDescendantFocusability(focusability);
        } else {
            super.setDescendantFocusability(focusability);
        }
    }

    @Override
    public void setFocusedByDefault(boolean isFocusedByDefault) {
        if (focusableView != null) {
            focusableView.setFocusedByDefault(isFocusedByDefault);
        } else {
            super.setFocusedByDefault(isFocusedByDefault);
        }
    }

    @Override
    public void setNextFocusDownId(int nextFocusDownId) {
        if (focusableView != null) {
            focusableView.setNextFocusDownId(nextFocusDownId);
        } else {
            super.setNextFocusDownId(nextFocusDownId);
        }
    }

    @Override
    public void setNextFocusForwardId(int nextFocusForwardId) {
        if (focusableView != null) {
            focusableView.setNextFocusForwardId(nextFocusForwardId);
        } else {
            super.setNextFocusForwardId(nextFocusForwardId);
        }
    }

    @Override
    public void setNextFocusLeftId(int nextFocusLeftId) {
        if (focusableView != null) {
            focusableView.setNextFocusLeftId(nextFocusLeftId);
        } else {
            super.setNextFocusLeftId(nextFocusLeftId);
        }
    }

    @Override
    public void setNextFocusRightId(int nextFocusRightId) {
        if (focusableView != null) {
            focusableView.setNextFocusRightId(nextFocusRightId);
        } else {
            super.setNextFocusRightId(nextFocusRightId);
        }
    }

    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        if (focusableView != null) {
            focusableView.setNextFocusUpId(nextFocusUpId);
        } else {
            super.setNextFocusUpId(nextFocusUpId);
        }
    }

    @Override
    public void setScreenReaderFocusable(boolean screenReaderFocusable) {
        if (focusableView != null) {
            focusableView.setScreenReaderFocusable(screenReaderFocusable);
        } else {
            super.setScreenReaderFocusable(screenReaderFocusable);
        }
    }

    @Override
    public void setTouchscreenBlocksFocus(boolean touchscreenBlocksFocus) {
        if (focusableView instanceof ViewGroup) {
            ((ViewGroup) focusableView).setTouchscreenBlocksFocus(touchscreenBlocksFocus);
        } else {
            super.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
        }
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        if (focusableView != null) {
            focusableView.setFocusableInTouchMode(focusableInTouchMode);
        } else {
            super.setFocusableInTouchMode(focusableInTouchMode);
        }
    }
}
