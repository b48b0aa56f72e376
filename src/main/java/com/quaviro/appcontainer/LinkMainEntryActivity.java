/*
 * Hosts one entry page whose fragment EngineFragmentFactory builds from the EntryInfo in the
 * "entryInfo" extra. onCreate reads the extras and bails out with a toast when the entry point is
 * empty. Otherwise it sets a FrameLayout with a fixed id as content and commits the engine
 * fragment into it. The overridden setContentView wraps that container in an optional header bar
 * and a watermark overlay, and for Cordova entries the header title follows the page title.
 * Flutter entries and the "FULLSCREEN" layout flag opt out of the base activity's status bar
 * padding and colouring, and destruction posts a refresh event.
 */
package com.quaviro.appcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bingo.link.activity.XBaseActivity;

import com.quaviro.app.AppEntryInfo;
import com.quaviro.app.IAppActivity;
import com.quaviro.app.IAppModel;
import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.events.GroupReportRefreshEvent;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.eventbus.EventBusEx;
import com.quaviro.view.BGWatermarkView;
import com.quaviro.view.HeaderView;

import yuwa.life.app.R;

public class LinkMainEntryActivity extends XBaseActivity implements IAppActivity {
    public final static String WATER_MARK_TEXT = "WaterMarkText";
    public final static String ROTATION_TYPE = "rotationType";
    public final static String SYSTEM_UI_FLAG_LAYOUT = "_SystemUiFlagLayout";

    /**
     * Passed to startActivityForResult so the caller can match this activity's result in
     * onActivityResult.
     */
    public final static int REQUEST_CODE_ENTRY_INTERACTION = 4361;

    public static void start(Activity activity, EntryInfo entryInfo) {
        Intent intent = new Intent(activity, LinkMainEntryActivity.class);
        intent.putExtra("entryInfo", entryInfo);
        activity.startActivityForResult(intent, REQUEST_CODE_ENTRY_INTERACTION);
    }

    protected EntryInfo entryInfo;
    protected String markText;
    protected Fragment entryFragment;
    protected BGWatermarkView watermarkView;
    HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: entryInfo and markText are read below and inside setContentView.
        initEntryInfo();

        if(TextUtils.isEmpty(entryInfo.getEntryPoint())) {
            Toast.makeText(this, "打开失败，启动页为空", Toast.LENGTH_LONG).show();
            // finish() does not end onCreate, so the code below still runs with entryFragment left
            // null.
            finish();
        } else {
            FrameLayout frameLayout = new FrameLayout(this);
            // initFragment's transaction targets this id, so the container must be in the view
            // hierarchy before the fragment is committed.
            frameLayout.setId(R.id.main_entry_content_id);
            setContentView(frameLayout);
            initFragment();
        }

        // The cast relies on the factory returning a CordovaFragmentEx for the cordova engine;
        // headerView exists only when showAppBar is "true", hence the null check.
        if(entryInfo.getEngine() == EntryInfo.Engine.cordova && entryFragment != null) {
            CordovaFragmentEx cordovaFragmentEx = (CordovaFragmentEx) entryFragment;
            cordovaFragmentEx.setOnTitleChangedListener(title -> {
                if(headerView != null)
                    headerView.setTitle(title);
            });
        }

        //半透明去标题栏
        if("FromBottomDialog".equals(getIntent().getStringExtra("_AnimationType"))) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Light status bar icons, with the layout extending under the now transparent status
            // bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected String getIntentFlagLayout() {
        return getIntent().getStringExtra(SYSTEM_UI_FLAG_LAYOUT);
    }

    protected boolean isFlagLayoutFullScreen() {
        return "FULLSCREEN".equals(getIntentFlagLayout());
    }

    @Override
    protected boolean autoFillStatebarSpace() {
        // A full-screen layout request overrides everything, so no status bar padding is added;
        // Flutter entries get none either, other engines keep the base behaviour.
        if(isFlagLayoutFullScreen()) {
            return false;
        }
        if(entryInfo.getEngine() != EntryInfo.Engine.flutter)
            return super.autoFillStatebarSpace();
        return false;
    }

    @Override
    public boolean autoSetStatusBarColor() {
        if(isFlagLayoutFullScreen()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            return false;
        }
        // A null entryInfo falls back to the base colouring.
        return getEntryInfo() == null || getEntryInfo().getEngine() != EntryInfo.Engine.flutter;
    }

    @Override
    protected boolean resizeOnApplyWindow() {
        // Flutter entries are not resized when window insets are applied.
        return entryInfo.getEngine() != EntryInfo.Engine.flutter;
    }

    protected void initEntryInfo() {
        Intent intent = getIntent();
        markText = intent.getStringExtra(WATER_MARK_TEXT);
        entryInfo = (EntryInfo) intent.getSerializableExtra("entryInfo");
    }

    protected void initFragment() {
        entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_entry_content_id, entryFragment);
        // Commits synchronously, so the fragment is attached when onCreate reaches the Cordova
        // step; allowing state loss avoids an exception if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public IAppModel getAppModel() {
        // Plain EntryInfo carries no app model, so null is returned for it.
        if(entryInfo instanceof AppEntryInfo) {
            return ((AppEntryInfo)entryInfo).getAppModel();
        }
        return null;
    }

    @Override
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    @Override
    public void setContentView(View view) {
        // Only the exact string "true" enables the header; a missing key defaults to "false".
        if(((String)MapUtil.getOrDefault(entryInfo.getArguments(), "showAppBar", "false")).equals("true")) {
            LinearLayout linearLayout = new LinearLayout(this);
            // HeaderViewEx finishes this activity when its close action fires.
            headerView = new HeaderViewEx(this);
            headerView.setVisibility(View.VISIBLE);
            linearLayout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            view = linearLayout;
        }

        // The watermark is added after the content, so it draws on top over the full area.
        if(!TextUtils.isEmpty(markText)) {
            watermarkView = new BGWatermarkView(this, markText);

            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(watermarkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = frameLayout;
        }

        super.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        // A GroupReportRefreshEvent goes out each time this activity is destroyed, before the base
        // class tears down.
        noiceGroupReportRefresh();

        super.onDestroy();
    }

    /**
     * 忽略间隔过近的重复"返回键"按下事件
     */
    long lastKeyBackDownTime;
    @Override
    public boolean dispatchKeyEvent(KeyEvent knEvent) {
        //按下返回键
        if(knEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                && knEvent.getAction() == KeyEvent.ACTION_DOWN
        ){
            //触发间隔太近
            if ((knEvent.getDownTime() - lastKeyBackDownTime) < 50) {
                // Dropping the event also skips the timestamp update below, so a burst is measured
                // from the first accepted press; e.g. back down at 1000 ms is recorded, one at
                // 1030 ms gives 30 < 50 and is dropped, one at 1060 ms passes.
                return false;
            }
        }
        // Recorded for every event that gets here, including key-ups and other keys; a key-up
        // carries its press's down time, so it leaves the value unchanged for that press.
        lastKeyBackDownTime = knEvent.getDownTime();
        return super.dispatchKeyEvent(knEvent);
    }

    protected void noiceGroupReportRefresh() {
        EventBusEx.getInstance().getEventBus().post(new GroupReportRefreshEvent());
    }

    /**
     * Inner, not static, so onClose can finish the enclosing activity.
     */
    class HeaderViewEx extends HeaderView {
        public HeaderViewEx(Context context) {
            super(context);
        }

        @Override
        protected void onClose() {
            super.onClose();;
            // The header's own close handling runs first, then the whole page closes.
            finish();
        }
    }
}
