/*
 * Base for host views: keeps the context from onAttach and a listener list, leaves the view and
 * lifecycle callbacks to subclasses, broadcasts configuration changes to listeners, and on finish
 * lets listeners intercept before falling back to IPageFinish.
 */
package com.quaviro.nativeplugin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.activity.IPageFinish;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 不依赖 Fragment 的宿主视图：由 Fragment 或其它容器转发生命周期
 */
public abstract class AbstractHostView implements IHostView {
    protected Context context;
    protected List<IOnHostViewListener> hostViewListeners = new ArrayList<>();

    /**
     * Must run before getContext, getActivity or getLifecycle, all of which read this context.
     */
    public void onAttach(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Cast: the attached context must be an Activity, and getLifecycle further needs it to be
        // a LifecycleOwner.
        return (Activity) context;
    }

    /**
     * 所在 Activity 的生命周期
     */
    public Lifecycle getLifecycle() {
        return ((LifecycleOwner) getActivity()).getLifecycle();
    }

    public abstract View getView();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onActivityCreated(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onViewStateRestored(Bundle savedInstanceState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onBackPress();

    public void onConfigurationChanged(Configuration configuration) {
        // Iterates a copy so a listener can remove itself through the returned action during the
        // callback without a ConcurrentModificationException.
        for (IOnHostViewListener listener : new ArrayList<>(hostViewListeners)) {
            listener.onConfigurationChanged(configuration);
        }
    }

    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
    }

    @Override
    public Method.Action addOnHostViewListener(IOnHostViewListener listener) {
        hostViewListeners.add(listener);
        // The returned action removes one occurrence; a listener added twice is called twice and
        // needs both actions to be removed.
        return () -> hostViewListeners.remove(listener);
    }

    @Override
    public void handleFinish() {
        for (IOnHostViewListener listener : new ArrayList<>(hostViewListeners)) {
            // The first listener returning true ends handling; later listeners are not asked and
            // IPageFinish is skipped.
            if (listener.handleFinish()) {
                return;
            }
        }
        // The EntryInfo is passed only when the subclass implements IEntryInfoProvider, otherwise
        // null.
        IPageFinish.handleFinish(getActivity(), this instanceof IEntryInfoProvider ? ((IEntryInfoProvider) this).getEntryInfo() : null);
    }
}
