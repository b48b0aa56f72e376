/*
 * Wraps every content view in extra layers driven by the launching intent's extras, pads the top
 * for the status bar, and picks open and close transitions from the same extras. setContentView
 * sends the view through layoutFromIntent and then into a ResizeOnApplyWindowLayout whose top
 * padding fillStatebarSpace keeps current. New intents, results, permission results and back
 * presses are walked depth-first through the fragment tree by doFragmentIntercept, and most are
 * then passed to the ActivityPluginBinding created in onCreate. Subclasses tune the behavior by
 * overriding the three hooks at the end.
 */
package com.quaviro.utils.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.quaviro.utils.DisplayUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.R;
import com.quaviro.utils.Util;
import com.quaviro.utils.view.ResizeOnApplyWindowLayout;

import java.util.List;

public class BaseActivity
        extends AppCompatActivity
        implements IActivityResultActionManager, ActivityPluginBinding.ActivityPluginBindingProvider {
    /**
     * Padding and size extras in pixels, read with getStringExtra in layoutFromIntent, so they
     * must be sent as String values.
     */
    public static final String EXTRA_LAYOUT_LEFT = "_LayoutLeft";
    public static final String EXTRA_LAYOUT_RIGHT = "_LayoutRight";
    public static final String EXTRA_LAYOUT_TOP = "_LayoutTop";
    public static final String EXTRA_LAYOUT_BOTTOM = "_LayoutBottom";
    public static final String EXTRA_LAYOUT_WIDTH = "_LayoutWidth";
    public static final String EXTRA_LAYOUT_HEIGHT = "_LayoutHeight";

    public BaseActivity() {
        super();
    }

    /**
     * Built together with the activity, so it exists before onCreate; onActivityResult hands
     * results to it before any fragment sees them.
     */
    protected ActivityResultActionManager activityResultActionManager = new ActivityResultActionManager(this);
    /**
     * Null until onCreate; every lifecycle forward below depends on onCreate having run.
     */
    protected ActivityPluginBinding activityPluginBinding;
    /**
     * Outermost content wrapper, null until setContentView, which is why fillStatebarSpace checks
     * for it.
     */
    protected ResizeOnApplyWindowLayout fillStatebarSpaceframeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPluginBinding = new ActivityPluginBinding(this, getLifecycle());

        // Keeps the existing flags and adds layout-fullscreen so content is laid out under the
        // status bar; fillStatebarSpace then adds padding to make up for it.
        getWindow().getDecorView().setSystemUiVisibility((getWindow().getDecorView().getSystemUiVisibility())| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Returning false means no fragment stops the walk, so every fragment and nested child is
        // visited.
        doFragmentIntercept(fragment -> {
            if(fragment instanceof IActivityAndFragmentDelegate)
                ((IActivityAndFragmentDelegate) fragment).onNewIntent(intent);
            return false;
        });

        this.activityPluginBinding.onNewIntent(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, then passed down to the three-argument overload, where all
        // wrapping happens.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view = layoutFromIntent(view);

        // Missing params default to match_parent in both directions for the outer wrapper.
        params = params == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : params;
        fillStatebarSpaceframeLayout = new ResizeOnApplyWindowLayout(this);
        // The hook is read once per setContentView call, not on later changes.
        fillStatebarSpaceframeLayout.setResizeEnable(resizeOnApplyWindow());
        fillStatebarSpaceframeLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs before the wrapper is attached, so the first padding is already in place when it is
        // shown.
        fillStatebarSpace();
        super.setContentView(fillStatebarSpaceframeLayout, params);
    }

    /**
     * Result: a FrameLayout padded by the intent extras holding the view, or, for
     * FromBottomDialog, holding a rounded CardView that holds the view. Width and height default
     * to -1, the value of ViewGroup.LayoutParams.MATCH_PARENT.
     */
    protected View layoutFromIntent(View view){
        FrameLayout frameLayout = new FrameLayout(this);

        Intent intent = getIntent();
        int left = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_LEFT), 0);
        int right = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_RIGHT), 0);
        int top = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_TOP), 0);
        int bottom = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_BOTTOM), 0);

        int width = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_WIDTH), -1);
        int height = Util.getInteger(intent.getStringExtra(EXTRA_LAYOUT_HEIGHT), -1);

        String type = intent.getStringExtra(Contract.EXTRA_ACTIVITY_ANIMATION_TYPE);
        String appHeight = intent.getStringExtra(Contract.EXTRA_ACTIVITY_DIALOG_HIEGHT);

        // Applied below unless the dialog branch clears it to null.
        Integer backgroundColor = -1;

        // Example: with type FromBottomDialog, a click on the outer frame finishes the activity,
        // and the top padding becomes the height DisplayUtil derives from the app_height extra,
        // replacing any _LayoutTop value.
        if( ("FromBottomDialog").equals(type) ){

            frameLayout.setOnClickListener(v -> this.finish());
            top = DisplayUtil.getDialogDisplayHeight(this, appHeight);


            CardView cardView  = new CardView(this);

            cardView.setRadius(60);
            cardView.setCardElevation(0);

            // The size extras apply both to the card's child here and to the card itself below.
            cardView.addView(view, new FrameLayout.LayoutParams(width, height));

            view = cardView;
            backgroundColor = null;
        }

        if(backgroundColor != null)
            frameLayout.setBackgroundColor(backgroundColor);

        frameLayout.setPadding(left, top, right, bottom);
        frameLayout.addView(view, new FrameLayout.LayoutParams(width, height));

        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the padding after a configuration change such as rotation.
        fillStatebarSpace();
    }

    protected void fillStatebarSpace(){
        if(fillStatebarSpaceframeLayout == null){
            return;
        }
        int topPadding = topPadding();
        // Example: topPadding() returns 0 and the status bar measures 63 px; with the hook true
        // and bit 0x400 set, the wrapper gets 63 px of top padding, otherwise 0.
        if(autoFillStatebarSpace() && (getWindow().getDecorView().getSystemUiVisibility()&0x400) != 0){
            topPadding += getStatusBarHeight(this);
        }
        fillStatebarSpaceframeLayout.setPadding(0, topPadding, 0, 0);
    }

    /**
     * Returns the framework's status bar height dimension in pixels, whether or not the bar is
     * currently shown.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        return resources.getDimensionPixelSize(resourceId);
    }
    //获取状态栏高度

    @Override
    public void startActivityForResult(Intent intent, ActivityResultAction callback) {
        // Delegates to the manager, which also receives every onActivityResult before the
        // fragments.
        activityResultActionManager.startActivityForResult(intent, callback);
    }

    @Override
    public void removeActivityResultHandler(ActivityResultAction consumer) {
        activityResultActionManager.removeActivityResultHandler(consumer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order is manager, then every fragment in the tree, then the plugin binding; fragments
        // receive the result whatever its request code.
        activityResultActionManager.onActivityResult(requestCode, resultCode, data);

        doFragmentIntercept(fragment -> {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            return false;
        });
        this.activityPluginBinding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The transition comes from the launched intent's extras; if the launched activity extends
        // this class, its finish reads the same extras through getIntent and picks the matching
        // close animation.
        pushAnimate(intent);
    }

    @Override
    public void onBackPressed() {
        // The first fragment in the depth-first walk whose onBackPress returns true consumes the
        // press; otherwise default back handling runs.
        if (!doFragmentIntercept(f -> {
            if(f instanceof IBackPressListener)
                return ((IBackPressListener)f).onBackPress();
            return false;
        })) {
            onRawBackPressed();
        }
    }

    /**
     * Subclasses can override this to change the fallback while keeping fragment interception.
     */
    protected void onRawBackPressed() {
        super.onBackPressed();
    }



    protected boolean doFragmentIntercept(Method.Func1<Fragment, Boolean> func) {
        return doFragmentIntercept(getSupportFragmentManager().getFragments(), func);
    }
    /**
     * Depth-first, each fragment before its children; returns true as soon as func does, and skips
     * null lists and entries.
     */
    protected boolean doFragmentIntercept(
            List<Fragment> frags, Method.Func1<Fragment, Boolean> func) {
        if (frags != null) {
            for (Fragment f : frags) {
                if (f == null) {
                    continue;
                }
                try {
                    if(func.invoke(f)){
                        return true;
                    }

                    if (doFragmentIntercept(f.getChildFragmentManager().getFragments(), func)) {
                        return true;
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close transition replaces the default one.
        popAnimate(getIntent());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        doFragmentIntercept(fragment -> {
            // Every fragment receives the permission result, with no request-code filtering here.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return false;
        });
        this.activityPluginBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        this.activityPluginBinding.onUserLeaveHint();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        this.activityPluginBinding.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.activityPluginBinding.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public ActivityPluginBinding getActivityPluginBinding() {
        return this.activityPluginBinding;
    }


    protected void pushAnimate(Intent intent) {
        String type = intent.getStringExtra(Contract.EXTRA_ACTIVITY_ANIMATION_TYPE);
        // The no-animation flag or the NoAnimation type wins over any other type. Example: a null
        // type with no flag falls through to the slide-from-right branch.
        if( intent.getBooleanExtra(Contract.EXTRA_ACTIVITY_NO_ANIMATION, false) || ("NoAnimation").equals(type) ) {
            overridePendingTransition(0, 0);
        } else if( ("FromBottom").equals(type) || ("FromBottomDialog").equals(type) ) {
            overridePendingTransition(R.anim.activity_bottom_open, 0);
        } else {
            overridePendingTransition(R.anim.activity_right_open, 0);
        }
    }

    /**
     * Mirror of pushAnimate that sets only the exit animation.
     */
    protected void popAnimate(Intent intent) {
        String type = intent.getStringExtra(Contract.EXTRA_ACTIVITY_ANIMATION_TYPE);
        if( intent.getBooleanExtra(Contract.EXTRA_ACTIVITY_NO_ANIMATION, false) || ("NoAnimation").equals(type) ) {
            overridePendingTransition(0, 0);
        } else if( ("FromBottom").equals(type) || ("FromBottomDialog").equals(type) ) {
            overridePendingTransition(0, R.anim.activity_bottom_close);
        } else {
            overridePendingTransition(0, R.anim.activity_right_close);
        }
    }

    /**
     * Hook: when false, the status bar height is never added, though topPadding() still applies.
     */
    protected boolean autoFillStatebarSpace(){
        return true;
    }

    /**
     * Hook: extra top padding in pixels, read again on each fillStatebarSpace call.
     */
    protected int topPadding() {
        return 0;
    }

    /**
     * Hook: read in setContentView to switch the wrapper's resizing on or off.
     */
    protected boolean resizeOnApplyWindow(){
        return false;
    }
}
