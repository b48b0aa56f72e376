/*
 * Extends ActionSheet so the sheet's views go through FontSize adjustment, and provides a Builder
 * that creates this subclass instead of the base one. onCreateView counts the decor view's
 * children before calling super and passes each ViewGroup added after that count to
 * FontSize.changeAllFontSize. The Builder keeps its own context, manager and listener because its
 * show() builds the fragment itself.
 */
package com.quaviro.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;

public class LinkActionSheet extends ActionSheet {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup)getActivity().getWindow().getDecorView();
        // Children at or beyond this index are treated as added by super.onCreateView; with 2
        // before and 3 after, only index 2 is processed.
        int existing = vg.getChildCount();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        for (int i = existing; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                FontSize.changeAllFontSize((ViewGroup) child);
            }
        }
        return view;
    }

    public static class Builder extends ActionSheet.Builder {

        Context mContext;
        FragmentManager mFragmentManager;
        ActionSheet.ActionSheetListener mListener;
        String mTag = "LinkActionSheet";

        public Builder(Context context , FragmentManager fragmentManager) {
            super(context, fragmentManager);
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        /**
         * The listener is kept here because show() below attaches it itself rather than through
         * the base builder.
         */
        @Override
        public ActionSheet.Builder setListener(ActionSheet.ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public ActionSheet show() {
            // prepareArguments carries the base builder's settings; the cast holds because
            // instantiate is given this class's name.
            LinkActionSheet actionSheet = (LinkActionSheet) Fragment.instantiate(mContext, LinkActionSheet.class.getName(), prepareArguments());
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, mTag);
            return actionSheet;
        }
    }
}
