/*
 * Styles a column of item views as one grouped list: only visible views are considered, and each
 * gets a background by its position among them. The ViewGroup overloads gather the children, style
 * them, and then hide the group when none is visible.
 */
package com.quaviro.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {
    public static void setItemStyle(ViewGroup viewGroup, int[] bgRes) {
        setItemStyle(viewGroup, bgRes, false);
    }

    /**
     * An empty group or one with only hidden children ends up GONE; otherwise the group is made
     * VISIBLE.
     */
    public static void setItemStyle(ViewGroup viewGroup, int[] bgRes, boolean applyPadding) {
        int childCount = viewGroup.getChildCount();

        View[] views = new View[childCount];

        boolean hasVisible = false;
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            hasVisible |= view.getVisibility() == View.VISIBLE;
            views[i] = view;
        }

        setItemStyle(views, bgRes, applyPadding);

        viewGroup.setVisibility(hasVisible ? View.VISIBLE : View.GONE);
    }

    public static void setItemStyle(View[] views, int[] bgRes) {
        setItemStyle(views, bgRes, false);
    }

    /**
     * bgRes is read as [single, top, center, bottom]; a single visible view needs only index 0,
     * while two or more need indices 1 through 3. Hidden views keep their background.
     */
    public static void setItemStyle(View[] views, int[] bgRes, boolean applyPadding) {
        List<View> visibleView = new ArrayList<>();

        for (int i = 0; i < views.length; i++) {
            View view = views[i];

            if (view.getVisibility() == View.VISIBLE) {
                visibleView.add(view);
            }
        }
        int visibleViewCount = visibleView.size();

        for (int i = 0; i < visibleViewCount; i++) {
            View view = visibleView.get(i);

            // Padding is read before the background changes because setBackgroundResource may
            // replace it with the drawable's padding; applyPadding puts the old values back.
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();

            // Example with three visible views: index 0 gets bgRes[1], index 1 gets bgRes[2],
            // index 2 gets bgRes[3]. With two visible views, the first gets bgRes[1] and the
            // second gets bgRes[3].
            if (visibleViewCount == 1) {
                view.setBackgroundResource(bgRes[0]);
            } else if (visibleViewCount >= 2 && i == 0) {
                view.setBackgroundResource(bgRes[1]);
            } else if (visibleViewCount >= 2 && i == visibleViewCount - 1) {
                view.setBackgroundResource(bgRes[3]);
            } else {
                view.setBackgroundResource(bgRes[2]);
            }

            if (applyPadding) {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }
}
