/*
 * Shows a host view, built from an entry description, as a floating panel window over whatever
 * activity is on top, placed and sized by percentage arguments. show() builds the layout params
 * and the host view, attaches the view only while the app is in the foreground, and registers for
 * activity lifecycle callbacks. hide() detaches the view, unregisters, and destroys the host view
 * on the main thread. The panel borrows the top activity's window token, so the isShow flag and
 * the shared layout view let each resumed activity re-attach it and let the destruction of its own
 * activity detach it.
 */
package com.quaviro.appcontainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;
import com.quaviro.utils.activity.ActivityLifecycleMonitor;

/**
 * 在顶层悬浮显示一个主入口，根据入口信息创建对应的宿主视图显示。
 */
public class LinkMainEntryFloat implements Application.ActivityLifecycleCallbacks {
    /**
     * Created by show() and set back to null by hide() on the main thread; the destroy callback
     * compares its context with the destroyed activity.
     */
    protected AbstractHostView hostView;
    /**
     * Set true by show() and false by hide(); the delayed resume callback reads it so a hidden
     * panel is not added again.
     */
    protected boolean isShow;
    protected EntryInfo entryInfo;
    /**
     * The view from hostView.createView(), the one added to and removed from the window manager; a
     * non-null parent means it is currently attached.
     */
    protected View layout;
    /**
     * Built once per show(); only its token is replaced on each re-attach.
     */
    protected WindowManager.LayoutParams wlp;
    public LinkMainEntryFloat(EntryInfo entryInfo){
        this.entryInfo=entryInfo;
    }
    /**
     * Turns the six percentage arguments into pixel position and size against the default display,
     * one axis at a time: with no size given the panel fills the screen minus any insets,
     * otherwise an explicit start offset wins over an end anchor.
     */
    protected void initLayoutParams(){
        WindowManager wm = (WindowManager) UtilsSdk.application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        android.view.Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // 位置与尺寸参数均为屏幕宽高的百分比，-1 表示未设置
        int layoutLeft= Util.getInteger(entryInfo.getArguments().get("_LayoutLeft"),-1);
        int layoutRight= Util.getInteger(entryInfo.getArguments().get("_LayoutRight"),-1);
        int layoutTop= Util.getInteger(entryInfo.getArguments().get("_LayoutTop"),-1);
        int layoutBottom= Util.getInteger(entryInfo.getArguments().get("_LayoutBottom"),-1);
        int layoutWidth= Util.getInteger(entryInfo.getArguments().get("_LayoutWidth"),-1);
        int layoutHeight= Util.getInteger(entryInfo.getArguments().get("_LayoutHeight"),-1);
        int xWinTmp,yWinTmp,widthTmp,heightTmp;
        int wAll=dm.widthPixels;
        int hAll=dm.heightPixels;
        double wAllPer1=wAll/100.0;
        double hAllPer1=hAll/100.0;
        // Example on a 1080 px wide screen with left 10 and right 20: x = 108, width = 1080 - 108
        // - 216 = 756.
        if(layoutWidth==-1){
            widthTmp=wAll;
            if(layoutLeft==-1){
                xWinTmp=0;
            }else{
                xWinTmp=(int)(layoutLeft*wAllPer1);
                widthTmp-=xWinTmp;
            }
            if(layoutRight!=-1) {
                widthTmp-=(int) (layoutRight*wAllPer1);
            }
        }else{
            // Example on a 1080 px wide screen with width 50, right 10 and no left: width = 540, x
            // = (int)(1080 - 60 * 10.8) = 432, so the right edge sits 108 px from the screen edge.
            widthTmp=(int)(layoutWidth*wAllPer1);
            if(layoutLeft==-1){
                if(layoutRight==-1){
                    xWinTmp=0;
                }else{
                    xWinTmp=(int)(wAll-((layoutWidth+layoutRight)*wAllPer1));
                }
            }else{
                xWinTmp=(int)(layoutLeft*wAllPer1);
            }
        }
        // Vertical placement follows the same rules with top, bottom and height against the screen
        // height.
        if(layoutHeight==-1){
            heightTmp=dm.heightPixels;
            if(layoutTop==-1){
                yWinTmp=0;
            }else{
                yWinTmp=(int)(layoutTop*hAllPer1);
                heightTmp-=yWinTmp;
            }
            if(layoutBottom!=-1) {
                heightTmp-=(int) (layoutBottom*hAllPer1);
            }
        }else{
            heightTmp=(int)(layoutHeight*hAllPer1);
            if(layoutTop==-1){
                if(layoutBottom==-1){
                    yWinTmp=0;
                }else{
                    yWinTmp=(int)(hAll-((layoutHeight+layoutBottom)*hAllPer1));
                }
            }else{
                yWinTmp=(int)(layoutTop*hAllPer1);
            }
        }
        // The window is not focusable and not touch-modal, so touches outside its bounds reach the
        // window below; top-left gravity makes x and y offsets from the top-left corner. A panel
        // window needs an application window token, which _continue() fills in.
        wlp = new WindowManager.LayoutParams();
        wlp.format= PixelFormat.RGBA_8888;
        wlp.type=WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wlp.flags=WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wlp.gravity= Gravity.TOP | Gravity.LEFT;
        wlp.x =xWinTmp;
        wlp.y =yWinTmp;
        wlp.width =widthTmp;
        wlp.height =heightTmp;
    }
    /**
     * Params must exist before _continue() runs, since it sets the token on them.
     */
    public void show(){
        isShow=true;
        initLayoutParams();
        hostView=(AbstractHostView) EngineFragmentFactory.getInstance().createHostView(entryInfo);
        hostView.onAttach(ActivityLifecycleMonitor.getTopActivity());
        // Lets the hosted content close the panel by finishing, which runs the full hide() path.
        hostView.addOnHostViewListener(new IHostView.IOnHostViewListener() {
            @Override
            public boolean handleFinish() {
                LinkMainEntryFloat.this.hide();
                return true;
            }
        });
        View view=hostView.createView();
        // Transparent background, so only the hosted content shows over the activity.
        view.setBackgroundColor(0);
        layout=view;
        // When the app is in the background nothing is added now; the next resumed activity adds
        // the view.
        if(ActivityLifecycleMonitor.isAppForeground()){
            _continue();
        }
        UtilsSdk.application.registerActivityLifecycleCallbacks(this);
    }
    /**
     * The view is removed on the calling thread, while destroying the host view is posted to the
     * main thread.
     */
    public void hide(){
        isShow=false;
        _pause();
        UtilsSdk.application.unregisterActivityLifecycleCallbacks(this);
        MainThreadUtil.runOnMainThread(()->{
            if(hostView!=null){
                hostView.onDestroy();
                hostView=null;
            }
        });
    }
    /**
     * Removes only an attached view, so repeated calls do nothing.
     */
    protected void _pause(){
        if(layout!=null&&layout.getParent()!=null) {
            WindowManager wm = (WindowManager) UtilsSdk.application.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(layout);
        }
    }
    /**
     * Runs on the main thread and does nothing if the view is already attached. Any failure, such
     * as having no top activity, is printed and swallowed, which leaves the panel detached until
     * the next resume.
     */
    protected void _continue(){
        MainThreadUtil.runOnMainThread(()->{
            try{
                if(layout!=null&&layout.getParent()!=null){
                    return;
                }
                Activity activity=ActivityLifecycleMonitor.getTopActivity();
                IBinder token = activity.getWindow().getDecorView().getWindowToken();
                wlp.token = token;
                hostView.onAttach(activity);
                WindowManager wm = activity.getWindowManager();
                wm.addView(layout, wlp);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        // The 200 ms delay is followed by a fresh isShow check, so a hide() during that wait
        // prevents the re-add.
        MainThreadUtil.uiHandler.postDelayed(() -> {
            if(isShow){
                _continue();
            }
        }, 200);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only detaches when the destroyed activity is the host view's context; isShow stays true,
        // so the next resumed activity adds the panel again.
        if(hostView!=null&&hostView.getContext()==activity){
            _pause();
        }
    }
}
