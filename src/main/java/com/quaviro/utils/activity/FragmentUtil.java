/*
 * Builds a fragment's view without a fragment transaction, so the view can be placed straight into
 * an activity's layout. fragmentToView gives the fragment a HostCallbacks host and the activity's
 * fragment manager by field name. It then runs the creation callbacks by hand up to start, and
 * registers an observer so later activity lifecycle events reach the fragment. Any failure is
 * printed and yields null.
 */
package com.quaviro.utils.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.utils.reflect.Reflector;

public class FragmentUtil {
    public static View fragmentToView(Activity activity, Fragment fragment){
        try{
            FragmentActivity fa = ((FragmentActivity)activity);

            // These name strings must match the fragment class's own field names.
            Reflector.set(fragment, new HostCallbacks(fa), "mHost");
            Reflector.set(fragment, fa.getSupportFragmentManager(), "mFragmentManager");
            Reflector.tryGet(fragment, "performAttach()");
            fragment.onAttach(fa);
            // If the activity is not yet created, onCreate is left to the observer's ON_CREATE
            // callback instead.
            if (fa.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                fragment.onCreate(null);
            }
            Reflector.tryGet(fragment, "performCreateView({0},{1},{2})",
                    new Object[]{LayoutInflater.from(fa), null, null},
                    new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
            // The view is whatever performCreateView produced, and can be null if the fragment
            // builds none.
            fragment.onViewCreated(fragment.getView(), null);
            fragment.onActivityCreated(null);
            fragment.onStart();
            // Sets the field named mState to 3 after the start callbacks have run.
            Reflector.set(fragment, Integer.valueOf(3), "mState");
            // addObserver replays past events synchronously up to the current state. This flag
            // stops onCreate and onStart from running twice during that replay. onResume is not
            // guarded, so it runs at once if the activity is already resumed.
            final boolean[] replaying = {true};
            fa.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreate(){
                    if (!replaying[0]) fragment.onCreate(null);
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart(){
                    if (!replaying[0]) fragment.onStart();
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume(){
                    fragment.onResume();
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause(){
                    fragment.onPause();
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onStop(){
                    fragment.onStop();
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy(){
                    fragment.onDestroy();
                }
            });
            replaying[0] = false;


            return fragment.getView();
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Host that gives the fragment the activity, a main-thread handler and an inflater.
     */
    static class HostCallbacks extends FragmentHostCallback<Activity> {
        Activity activity;

        public HostCallbacks(Activity activity) {
            // The 0 is the window animations argument.
            super(activity, new Handler(Looper.getMainLooper()), 0);
            this.activity = activity;
        }

        @Override
        public Activity onGetHost() {
            return activity;
        }

        @Override
        public LayoutInflater onGetLayoutInflater() {
            // Cloning binds the inflater to the activity context.
            return activity.getLayoutInflater().cloneInContext(activity);
        }
    }
}
