/*
 * Wraps a view tree so that an outer container can stand in, for focus and text input, for the
 * first view inside the tree that accepts focus in touch mode. ensureFocusView searches the tree
 * depth-first with findFirstFocusableView. If it finds a view below the root, it builds a
 * FrameLayout through createProxyImpl, places the root inside it and returns that frame. The frame
 * forwards focus queries, focus changes, next-focus ids and input connection creation to the found
 * view, so focus and typing aimed at the frame reach the inner view. When no such view exists, or
 * the root itself qualifies, the root is returned unwrapped.
 */
package com.quaviro.nativeplugin.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class FocusViewProxy {

    /**
     * Tree that is searched and, when a proxy is built, added as the proxy's only child; set once
     * in the constructor and reachable by subclasses.
     */
    protected View rootView;

    public FocusViewProxy(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Returns the view to hand out as the focus target: either the root itself or a new proxy
     * frame. Each call searches again and, when wrapping, builds a new frame and adds the root to
     * it. The root must have no parent at that point, since FrameLayout.addView rejects a child
     * that already has one.
     */
    public View ensureFocusView() {
        View focusableView = findFirstFocusableView(this.rootView);
        View retView;
        // A null result means nothing in the tree is focusable in touch mode; a match on the root
        // means it can take focus itself, so no wrapper is needed either way. Example: a
        // non-focusable LinearLayout root with an EditText child takes the else branch.
        if (focusableView == null || focusableView == this.rootView) {
            retView = this.rootView;
        } else {
            FrameLayout proxyView = createProxyImpl(focusableView);
            // The frame must itself be focusable in both modes so the framework offers it focus,
            // which its overrides then pass on to the found view.
            proxyView.setFocusable(true);
            proxyView.setFocusableInTouchMode(true);
            // The root fills the frame, so the frame adds no layout of its own.
            proxyView.addView(this.rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            retView = proxyView;
        }
        return retView;
    }

    /**
     * Builds the frame whose overrides delegate to focusableView; it has no children and is not
     * yet focusable when returned, which ensureFocusView handles afterwards. Overrides that exist
     * only on ViewGroup forward only when focusableView is a ViewGroup, and otherwise fall back to
     * the frame's own behavior.
     */
    protected FrameLayout createProxyImpl(View focusableView) {

        return new FrameLayout(rootView.getContext()) {
            // Calls the inner view's check but discards its answer and reports true for any view,
            // so the input method accepts whatever view it asks about as a proxy for this frame.
            @Override
            public boolean checkInputConnectionProxy(View view) {
                focusableView.checkInputConnectionProxy(view);
                return true;
            }

            // The input connection comes from the inner view, so text typed while the frame holds
            // focus is edited in that view.
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                return focusableView.onCreateInputConnection(outAttrs);
            }

            // A listener set on the frame is attached to the inner view, so it fires on the inner
            // view's focus changes, and getOnFocusChangeListener returns that same listener.
            @Override
            public void setOnFocusChangeListener(OnFocusChangeListener l) {
                focusableView.setOnFocusChangeListener(l);
            }

            // Focus requested on the frame moves to the inner view, and the result says whether
            // that view took it. isFocused and hasFocus below report the inner view's state, not
            // the frame's.
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                return focusableView.requestFocus(direction, previouslyFocusedRect);
            }

            @Override
            public void clearFocus() {
                focusableView.clearFocus();
            }

            @Override
            public boolean isFocused() {
                return focusableView.isFocused();
            }

            @Override
            public View focusSearch(int direction) {
                return focusableView.focusSearch(direction);
            }

            @Override
            public void focusableViewAvailable(View v) {
                super.focusableViewAvailable(v);
            }

            // The inner view answers the search when it is a group; for a plain view the frame's
            // own search runs, starting from the frame's place in the hierarchy.
            @Override
            public View focusSearch(View focused, int direction) {
                if (focusableView instanceof ViewGroup) {
                    return ((ViewGroup) focusableView).focusSearch(focused, direction);
                }
                return super.focusSearch(focused, direction);
            }

            @Override
            public ArrayList<View> getFocusables(int direction) {
                return focusableView.getFocusables(direction);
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
                return focusableView.hasExplicitFocusable();
            }

            @Override
            public boolean hasFocus() {
                return focusableView.hasFocus();
            }

            @Override
            public boolean hasFocusable() {
                return focusableView.hasFocusable();
            }

            @Override
            public boolean hasWindowFocus() {
                return focusableView.hasWindowFocus();
            }

            @Override
            public boolean isAccessibilityFocused() {
                return focusableView.isAccessibilityFocused();
            }

            @Override
            public boolean isScreenReaderFocusable() {
                return focusableView.isScreenReaderFocusable();
            }

            @Override
            public boolean restoreDefaultFocus() {
                return focusableView.restoreDefaultFocus();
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
                return focusableView.findFocus();
            }

            @Override
            public int getFocusable() {
                return focusableView.getFocusable();
            }

            @Override
            public int getNextFocusDownId() {
                return focusableView.getNextFocusDownId();
            }

            @Override
            public int getNextFocusForwardId() {
                return focusableView.getNextFocusForwardId();
            }

            @Override
            public int getNextFocusLeftId() {
                return focusableView.getNextFocusLeftId();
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
                return focusableView.getNextFocusRightId();
            }

            @Override
            public int getNextFocusUpId() {
                return focusableView.getNextFocusUpId();
            }

            @Override
            public OnFocusChangeListener getOnFocusChangeListener() {
                return focusableView.getOnFocusChangeListener();
            }

            // Both overloads let the inner view add itself or its descendants, so focus traversal
            // collects the inner view's focusables in place of the frame's.
            @Override
            public void addFocusables(ArrayList<View> views, int direction) {
                focusableView.addFocusables(views, direction);
            }

            @Override
            public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
                focusableView.addFocusables(views, direction, focusableMode);
            }

            // Like the group-only setters below, this acts on the inner group when there is one
            // and on the frame otherwise.
            @Override
            public void clearChildFocus(View child) {
                if (focusableView instanceof ViewGroup) {
                    ((ViewGroup) focusableView).clearChildFocus(child);
                } else {
                    super.clearChildFocus(child);
                }
            }

            @Override
            public void dispatchWindowFocusChanged(boolean hasFocus) {
                focusableView.dispatchWindowFocusChanged(hasFocus);
            }

            @Override
            public void getFocusedRect(Rect r) {
                focusableView.getFocusedRect(r);
            }

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                focusableView.onWindowFocusChanged(hasWindowFocus);
            }

            @Override
            public void setDefaultFocusHighlightEnabled(boolean defaultFocusHighlightEnabled) {
                focusableView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled);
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
                focusableView.setFocusedByDefault(isFocusedByDefault);
            }

            @Override
            public void setNextFocusDownId(int nextFocusDownId) {
                focusableView.setNextFocusDownId(nextFocusDownId);
            }

            @Override
            public void setNextFocusForwardId(int nextFocusForwardId) {
                focusableView.setNextFocusForwardId(nextFocusForwardId);
            }

            @Override
            public void setNextFocusLeftId(int nextFocusLeftId) {
                focusableView.setNextFocusLeftId(nextFocusLeftId);
            }

            @Override
            public void setNextFocusRightId(int nextFocusRightId) {
                focusableView.setNextFocusRightId(nextFocusRightId);
            }

            @Override
            public void setNextFocusUpId(int nextFocusUpId) {
                focusableView.setNextFocusUpId(nextFocusUpId);
            }

            @Override
            public void setScreenReaderFocusable(boolean screenReaderFocusable) {
                focusableView.setScreenReaderFocusable(screenReaderFocusable);
            }

            @Override
            public void setTouchscreenBlocksFocus(boolean touchscreenBlocksFocus) {
                if (focusableView instanceof ViewGroup) {
                    ((ViewGroup) focusableView).setTouchscreenBlocksFocus(touchscreenBlocksFocus);
                } else {
                    super.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
                }
            }
        };
    }

    /**
     * Pre-order depth-first search: a view is returned only when it is focusable and also
     * focusable in touch mode, and it is checked before its children, so the first match in child
     * order wins. Example: a non-focusable root with children [non-focusable TextView, EditText
     * focusable in touch mode] returns the EditText. The view must not be null, and recursion
     * depth equals tree depth.
     */
    protected View findFirstFocusableView(View view) {
        if (view.isFocusable()) {
            if (view.isFocusableInTouchMode()) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited in index order and the search stops at the first subtree that
            // returns a match; a view that is focusable but not in touch mode is skipped, while
            // its own children are still searched.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View found = findFirstFocusableView(viewGroup.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
