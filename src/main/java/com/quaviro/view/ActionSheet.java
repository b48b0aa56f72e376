/*
 * Bottom action sheet that shows option buttons in a full-screen translucent window over a
 * MaskView. show attaches this view to the WindowManager if needed, rebuilds the item buttons
 * inside a scroll view, optionally appends a cancel button, and slides the panel up. hide hides
 * the mask and slides the panel down; when the animation ends, it sets the panel GONE and detaches
 * the view from the window. The mask's hide callback, the back key and the cancel button all lead
 * to hide. reset rebuilds only the items, without attaching or animating.
 */
package com.quaviro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quaviro.utils.Method;
import com.quaviro.utils.R;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ActionSheet extends RelativeLayout{
    /**
     * Milliseconds, used for the mask and for the default hide slide.
     */
    public static final long durationMillis = 200;


    /**
     * Constructed with this sheet; its onHide callback closes the sheet.
     */
    protected MaskView maskView;
    /**
     * Bottom-aligned vertical panel holding the scroll view and, when requested, the cancel
     * button.
     */
    protected LinearLayout actionSheetView;
    protected ScrollView scrollView;
    protected Button cancelButton;
    /**
     * Container for the item buttons inside scrollView; it is cleared on every show and reset.
     */
    protected LinearLayout actionSheetWithoutCancelView;

    /**
     * Used by show to attach the sheet as its own window and by hide to detach it.
     */
    protected WindowManager windowManager;
    protected GestureDetector gestureDetector;

    public ActionSheet(Context context) {
        super(context);
        initialize();
    }

    public ActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ActionSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Builds the tree: this RelativeLayout holds actionSheetView (bottom aligned, 13dp top and
     * bottom margins, 8dp side margins), which holds scrollView, which holds
     * actionSheetWithoutCancelView.
     */
    protected void initialize(){
        maskView = new MaskView(getContext(), this);
        maskView.setCanCancel(true);
        maskView.setDurationMillis(durationMillis);
        maskView.setOnMaskListener(new MaskView.SimpleMaskListener() {
            @Override
            public void onHide() {
                hide();
            }

            @Override
            public void onShow() {
            }
        });

        actionSheetView = new LinearLayout(getContext());
        actionSheetView.setOrientation(LinearLayout.VERTICAL);
        // Hidden until show makes it visible; hide sets it back to GONE once the slide-down ends.
        actionSheetView.setVisibility(View.GONE);
        LayoutParams actionSheetParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionSheetParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        actionSheetParams.topMargin = actionSheetParams.bottomMargin = (int) UnitConverter.applyDimension(getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 13);
        actionSheetParams.leftMargin = actionSheetParams.rightMargin = (int) UnitConverter.applyDimension(getContext(),
                TypedValue.COMPLEX_UNIT_DIP, 8);
        addView(actionSheetView, actionSheetParams);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The weight lets the scroll view be the child that shrinks when items overflow, so a
        // cancel button below it keeps its height.
        scrollParams.weight = 1;
        scrollView = new ScrollView(getContext());
        actionSheetView.addView(scrollView, scrollParams);
        actionSheetWithoutCancelView = new LinearLayout(getContext());
        actionSheetWithoutCancelView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(actionSheetWithoutCancelView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);


        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                hide();
                return super.onSingleTapUp(e);
            }
        });

        // Back is consumed only on ACTION_DOWN, which closes the sheet; the matching ACTION_UP and
        // all other keys pass through.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                        hide();
                        return true;
                    }
                }
                return false;
            }
        });

        // Focus is needed for the key listener, including the back handling, to receive events.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Replaces the item buttons in place; visibility, the window and any cancel button stay as
     * they are.
     */
    public void reset(String[] items, boolean[] itemsHidden, Method.Action1<Integer> onItemClick, boolean isCancel) {
        actionSheetWithoutCancelView.removeAllViews();

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A one-pixel gap in raw pixels, not dp, lets the background show between buttons.
        buttonParams.topMargin = 1;
        createItems(buttonParams, items, itemsHidden, onItemClick, isCancel);
    }

    public void show(String[] items, Method.Action1<Integer> onItemClick) {
        show(items, null, onItemClick, null, true);
    }

    public void show(String[] items, Method.Action1<Integer> onItemClick, boolean isCancel) {
        show(items, null, onItemClick, null, isCancel);
    }

    /**
     * itemsHidden may be null or shorter than items. Missing entries mean visible. onCancelClick,
     * when non-null, runs after hide has started, and anything it throws is printed.
     */
    public void show(String[] items, boolean[] itemsHidden, Method.Action1<Integer> onItemClick, Method.Func<Boolean> onCancelClick, boolean isCancel) {
        // The sheet is attached only when it has no parent, so calling show while it is already
        // open reuses the same window.
        if (getParent() == null) {
            // A full-screen translucent application window lets the mask cover the screen while
            // the panel sits at the bottom.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            windowManager.addView(this, layoutParams);
        }

        actionSheetWithoutCancelView.removeAllViews();

        // Removes every panel child except the scroll view, which drops the cancel button from an
        // earlier show. The index moves only when a child is kept, because a removal shifts later
        // children down. Example: with [scroll, cancel], i=0 keeps scroll, i=1 removes cancel, and
        // the loop stops at count 1.
        for (int i = 0; i < actionSheetView.getChildCount(); ) {
            View childView = actionSheetView.getChildAt(i);
            if (childView != maskView && childView != scrollView) {
                actionSheetView.removeViewAt(i);
            } else {
                ++i;
            }
        }

        maskView.show();
        actionSheetView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = 1;
        createItems(buttonParams, items, itemsHidden, onItemClick, isCancel);
        // The cancel button sits 13dp below the items and uses the single rounded background,
        // since it stands alone.
        if (isCancel) {
            int marginTop = (int) UnitConverter.applyDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cancelButtonParams.setMargins(0, marginTop, 0, 0);
            Button cancelButton = new Button(getContext());
            cancelButton.setBackgroundResource(R.drawable.actionsheet_button_single);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            cancelButton.setTextColor(Color.parseColor("#4DA4FE"));
            cancelButton.setText("取消");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cancelButton.setAllCaps(false);
            }
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    try {
                        if (onCancelClick != null && onCancelClick.invoke()) {
                            return;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            // Kept so getCancelButton returns the button from the latest show.
            this.cancelButton = cancelButton;
            actionSheetView.addView(cancelButton, cancelButtonParams);
        }

        actionSheetView.clearAnimation();
        // Slides the panel from one own-height below its place up to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        actionSheetView.startAnimation(translateAnimation);
    }

    /**
     * Creates one button per item. A click passes the item's index to onItemClick and does not
     * close the sheet by itself; anything the callback throws is printed. Hidden flags are applied
     * before styling so that ViewUtil skips those buttons. Example: with items A, B, C and B
     * hidden, A gets the top background and C gets the bottom one.
     */
    private void createItems(LinearLayout.LayoutParams buttonParams, String[] items, final boolean[] itemsHidden, final Method.Action1<Integer> onItemClick, boolean isCancel) {
        List<View> buttons = new ArrayList<>();
        for (int i = 0, size = items.length; i < size; i++) {
            Button itemButton = new Button(getContext());
            itemButton.setBackgroundResource(R.drawable.actionsheet_button1);
            itemButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            itemButton.setText(items[i]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                itemButton.setAllCaps(false);
            }
            itemButton.setTextColor(Color.parseColor("#4DA4FE"));
            final int index = i;
            itemButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onItemClick.invoke(index);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            if (itemsHidden != null) {
                if (i < itemsHidden.length) {
                    boolean isHidden = itemsHidden[i];
                    if (isHidden) {
                        itemButton.setVisibility(View.GONE);
                    }
                }
            }
            actionSheetWithoutCancelView.addView(itemButton, buttonParams);
            buttons.add(itemButton);
        }

        // The drawable order must be single, top, center, bottom to match the indices ViewUtil
        // reads.
        ViewUtil.setItemStyle(buttons.toArray(new View[0]), new int[]{
                R.drawable.actionsheet_button_single,
                R.drawable.actionsheet_button_top,
                R.drawable.actionsheet_button_center,
                R.drawable.actionsheet_button_bottom,
        });
    }

    /**
     * The mask hides at once while the panel slides down by its own height over durationMillis.
     */
    public void hide(long durationMillis) {
        maskView.hide();

        actionSheetView.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(durationMillis);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                actionSheetView.setVisibility(View.GONE);

                // Detaching is guarded by getParent, so removeView runs only while the sheet is
                // still attached to the window.
                if (getParent() != null) {
                    windowManager.removeView(ActionSheet.this);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        actionSheetView.startAnimation(translateAnimation);
    }

    public void hide() {
        hide(durationMillis);
    }

    /**
     * Null until show is called with isCancel true; it holds the button from the most recent such
     * call.
     */
    public Button getCancelButton() {
        return cancelButton;
    }
}
