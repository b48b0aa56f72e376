/*
 * Shows a fragment named by its fully qualified class name inside a FrameLayout that has a random
 * id. Every property update calls loadEngineFragment. That method instantiates the class
 * reflectively and adds it to the container through the activity's support fragment manager. If
 * any step fails, it puts the exception message in a TextView inside the container instead.
 */
package com.quaviro.nativeplugin.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;

import java.util.Map;
import java.util.Random;

/**
 * Fragment 容器控件
 */
public class FragmentNativeView extends NativeViewAbstract {
    /**
     * 视图编码
     */
    public static final String VIEW_CODE = "fragment";

    /**
     * Fragment类名
     */
    protected String fragmentCls;

    /**
     * 容器布局
     */
    protected FrameLayout containerView;

    protected Random idCreator = new Random();

    public FragmentNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
    }

    /**
     * 设置Fragment类名
     */
    @NativeViewProp(name = "fragmentClass")
    protected void setFragmentClass(String fragmentCls) {
        // Found by NativeViewPropsCache even though it is protected, because that lookup makes
        // annotated methods accessible.
        this.fragmentCls = fragmentCls;
    }

    @Override
    public void updateProperties(Map<String, Object> newProperties) {
        super.updateProperties(newProperties);
        // Runs on every update, so createView must already have been called. If fragmentClass is
        // still null, Class.forName throws and the error text is shown.
        loadEngineFragment();
    }

    /**
     * 加载Fragment内容
     */
    protected void loadEngineFragment() {
        // Once the container holds any child, either the fragment's view or the error TextView,
        // later updates do nothing, so a changed fragmentClass has no effect.
        if (this.containerView.getChildCount() > 0) return;
        containerView.removeAllViews();
        try {
            // The class needs an accessible no-argument constructor. Class.newInstance also
            // rethrows any exception from that constructor, which is caught below.
            Fragment fragment = (Fragment) Class.forName(this.fragmentCls).newInstance();
            // The activity must be a FragmentActivity, or this cast throws and the message is
            // shown in the container.
            FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(containerView.getId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
            TextView textView = new TextView(getContext());
            textView.setText(e.getMessage());
            containerView.addView(textView);
        }
    }

    @Override
    public View createView() {
        containerView = new FrameLayout(getContext());
        // nextInt() may return any int, negative values included, and it is used as is as the
        // container id for the transaction.
        containerView.setId(this.idCreator.nextInt());
        return containerView;
    }
}
