/*
 * Hosts an application inside a native view. createView builds a focus-proxy container with a
 * random id, and the appCode and entryPoint props are stored through their annotated setters. Once
 * updateProperties leaves a non-empty appCode, the app fragment is loaded into that container, at
 * most once. Under the flutter engine the fragment becomes a plain view through the channel and is
 * added directly. Otherwise it is added by a fragment transaction, retried on the main looper
 * until the container is attached or twenty seconds pass.
 */
package com.quaviro.nativeplugin.views;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import com.quaviro.app.AppDataHandler;
import com.quaviro.app.AppFragment;
import com.quaviro.app.IAppModel;
import com.quaviro.appcontainer.R;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.nativeplugin.view.FocusProxyLayout;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;

import java.util.Map;
import java.util.Random;

/**
 * App 容器控件
 */
public class AppNativeView extends NativeViewAbstract implements LifecycleObserver {
    /**
     * 视图编码
     */
    public static final String VIEW_CODE = "app";

    /**
     * 启动参数
     */
    protected Map<String, Object> params;

    /**
     * 应用编码
     */
    protected String appCode;

    /**
     * 入口点
     */
    protected String entryPoint;

    /**
     * 容器布局
     */
    protected FocusProxyLayout containerView;

    /**
     * app布局
     */
    protected AppFragment appFragment;

    /**
     * Supplies the container's view id, which the fragment transaction and the attachment check
     * use to locate the container.
     */
    protected Random idCreator = new Random();


    public AppNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
    }


    /**
     * 设置应用编码
     */
    @NativeViewProp(name = "appCode")
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * 设置入口点
     */
    @NativeViewProp(name = "entryPoint")
    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public void updateProperties(Map<String, Object> newProperties) {
        // The superclass applies the new properties first, so appCode already reflects this update
        // when it is checked. A null or empty appCode leaves the view blank until a later update
        // sets one.
        super.updateProperties(newProperties);
        if (!TextUtils.isEmpty(this.appCode)) {
            loadEngineFragment();
        }
    }

    /**
     * 加载应用内容
     */
    protected void loadEngineFragment() {
        // appFragment doubles as the loaded flag: after the first load, later updates do not
        // reload the app, even with a different appCode. containerView must exist, so createView
        // has to run before this.
        if (this.appFragment != null) return;
        containerView.removeAllViews();
        if (this.nativePluginChannel.getEngine() == EntryInfo.Engine.flutter) {
            AppFragmentForFlutter fragment = new AppFragmentForFlutter();
            fragment.setAppNativeView(this);
            this.appFragment = fragment;
            fragment.init(appCode, this.entryPoint, null);
            View flutterView = nativeViewChannel.fragmentToView(getActivity(), fragment);
            // -1 for both sizes is MATCH_PARENT, so the app view fills the container.
            containerView.addView(flutterView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            this.appFragment = new AppFragment();
            this.appFragment.init(appCode, this.entryPoint, null);
            // startTime and uiHandler are captured by the runnable below. The runnable runs once
            // immediately on the calling thread and is then re-posted to the main looper as
            // needed.
            long startTime = System.currentTimeMillis();
            Handler uiHandler = new Handler(Looper.getMainLooper());
            new Runnable() {
                @Override
                public void run() {
                    // 超过20s不再重试
                    if (System.currentTimeMillis() - startTime > 20000) return;
                    // 等待view创建
                    if (getActivity().findViewById(containerView.getId()) == null) {
                        // Polls every 100 ms until the activity can find a view with the
                        // container's id, which means the container is attached. With the 20000 ms
                        // cutoff that is at most about 200 retries, after which polling stops and
                        // the fragment is not added.
                        uiHandler.postDelayed(this, 100);
                    } else {
                        // The activity must be a FragmentActivity, or this cast throws.
                        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(containerView.getId(), appFragment);
                        // commitAllowingStateLoss lets the add go ahead even after the activity
                        // has saved its state, at the price that this change may be missing when
                        // that state is restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            }.run();
        }
    }

    @Override
    public View createView() {
        containerView = new FocusProxyLayout(getContext());
        containerView.setId(this.idCreator.nextInt(Integer.MAX_VALUE));
        // Focus proxying is turned on only when EntryInfoData reports the flutter engine for this
        // plugin channel.
        containerView.setFocusProxyEnable(EntryInfoData.get(this.nativePluginChannel).getEngine() == EntryInfo.Engine.flutter);
        return containerView;
    }

    /**
     * Fragment used under the flutter engine. Rather than nesting a fragment transaction, render
     * converts the engine fragment into a view through the owning AppNativeView's channel, so
     * setAppNativeView must be called before render runs.
     */
    protected static class AppFragmentForFlutter extends AppFragment {
        AppNativeView appNativeView;

        public void setAppNativeView(AppNativeView appNativeView) {
            this.appNativeView = appNativeView;
        }

        @Override
        protected void render() {
            try {
                this.entryInfo = AppDataHandler.toEntryInfo(this.appModel, this.entryPoint, this.params);
                // Apps that are not of the apk type need an entry point; when it is empty a toast
                // is shown and nothing is rendered.
                if (this.appModel.getType() != IAppModel.AppType.apk.value && android.text.TextUtils.isEmpty(this.entryInfo.getEntryPoint())) {
                    Toast.makeText(getContext(), "渲染失败，启动页为空", Toast.LENGTH_LONG).show();
                    return;
                }

                this.entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(this.entryInfo);
                View view = appNativeView.nativeViewChannel.fragmentToView(getActivity(), entryFragment);
                // The fragment's view must already exist here, since getView is dereferenced, and
                // its layout must contain app_fragment_content.
                ViewGroup contentView = getView().findViewById(R.id.app_fragment_content);
                contentView.addView(view, new FrameLayout.LayoutParams(-1, -1));
            } catch (Throwable e) {
                // Any failure while building the entry info or the engine fragment ends in a toast
                // and a printed stack trace rather than a thrown exception.
                Toast.makeText(getContext(), "渲染失败，请检查参数", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }


}
