/*
 * Hosts a LinkWebView in an activity and passes its start parameters through a static stack:
 * makeIntent pushes onto it, and onCreate pops one entry per launch. If the stack is empty when
 * the activity is created, it finishes at once. A "FULLSCREEN" layout flag in the parameters turns
 * off status-bar coloring and the status-bar placeholder. Rotation follows the user on create
 * unless a rotationType extra is present, and is reset on destroy.
 */
package com.quaviro.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bingo.link.activity.XBaseActivity;

import com.quaviro.nativeplugin.plugins.DevicePlugin;

import java.util.Stack;

public class LinkWebViewActivity extends XBaseActivity {

    /**
     * The stack is last-in-first-out, so each makeIntent call should be matched by exactly one
     * activity creation.
     */
    public    static                  Stack<LinkWebView.StartParams> startParamsStack = new Stack<>();
    protected                         LinkWebView                    linkWebView;
    protected                         LinkWebView.StartParams        startParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (startParamsStack.isEmpty()) {//进程重建时没有启动参数，直接关闭
            // An empty StartParams keeps isFlagLayoutFullScreen from reading null if the base
            // class calls it during onCreate.
            startParams = new LinkWebView.StartParams();
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Runs before super.onCreate so that startParams is already set when the base-class hooks
        // below read it.
        initData();

        super.onCreate(savedInstanceState);

        linkWebView = new LinkWebView(this);
        linkWebView.initialize(startParams);
        setContentView(linkWebView);

        // For a bottom-dialog animation, the content is drawn behind a transparent status bar with
        // dark icons.
        if ("FromBottomDialog".equals(getIntent().getStringExtra("_AnimationType"))) {
            getWindow().setStatusBarColor(0);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        linkWebView.bindActivityPluginBinding(getActivityPluginBinding());
        setUserOrientation(this);
    }

    protected void initData() {
        startParams = startParamsStack.pop();

        //选择关闭
        startParams.setOnCloseListener(this::finish);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (linkWebView != null) {
            linkWebView.onDestroy();
        }
        // Pads are reset to unspecified orientation and other devices to portrait.
        setScreenOrientation(this);
    }

    protected void setUserOrientation(Activity activity) {
        String screenType = activity.getIntent().getStringExtra("rotationType");
        if (TextUtils.isEmpty(screenType)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    protected void setScreenOrientation(Activity activity) {
        if (DevicePlugin.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void finish() {
        super.finish();
    }

    public static Intent makeIntent(Context context, LinkWebView.StartParams startParams) {
        startParamsStack.add(startParams);
        return new Intent(context, LinkWebViewActivity.class);
    }

    /**
     * 全屏(忽略 HeaderView, status bar)
     */
    protected boolean isFlagLayoutFullScreen() {
        // A null or differently cased value gives false.
        return "FULLSCREEN".equals(startParams.systemUiFlagLayout);
    }


    @Override
    public boolean autoSetStatusBarColor() {
        if (isFlagLayoutFullScreen()) {
            // Zero is fully transparent, and returning false stops the base class from applying
            // its own color.
            getWindow().setStatusBarColor(0);
            return false;
        }
        return true;
    }

    /**
     * 自动填充 状态栏 的占位符
     */
    @Override
    protected boolean autoFillStatebarSpace() {
        if (isFlagLayoutFullScreen()) {
            return false;
        }

        return super.autoFillStatebarSpace();
    }

    /**
     * 当键盘弹出时，自动调整布局
     */
    @Override
    protected boolean resizeOnApplyWindow() {
        return true;
    }


}
