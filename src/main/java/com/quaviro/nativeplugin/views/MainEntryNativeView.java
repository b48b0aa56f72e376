/*
 * Hosts one embedded engine entry inside a native container view, built from the current main
 * entry info plus props set from the channel. createView makes the container, the annotated prop
 * setters fill entryInfo, and updateProperties loads the engine into the container once an entry
 * point is known. For the flutter engine a host view is created, its view added, and its finish
 * and ready callbacks turned into view events; otherwise a fragment is added to the container
 * through the activity's fragment manager. The native methods execScript, resume and pause act
 * only on that host view.
 */
package com.quaviro.nativeplugin.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.NativeViewProp;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.nativeplugin.view.FocusProxyLayout;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewAbstract;
import com.quaviro.utils.activity.ActivityPluginBinding;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class MainEntryNativeView extends NativeViewAbstract {
    public static final String VIEW_CODE = "mainEntry";

    /**
     * Supplies the container's view id, which the fragment transaction uses to find the container.
     */
    protected Random idCreator = new Random();
    protected FocusProxyLayout containerView;
    /**
     * Collects engine, app id, bundle path, entry point and arguments, and is handed to the
     * factory when the engine is loaded.
     */
    protected EntryInfo entryInfo = new EntryInfo();
    /**
     * Set only in the flutter branch of loadEngineFragment and stays null otherwise, so the native
     * methods then do nothing.
     */
    protected AbstractHostView hostView;

    public MainEntryNativeView(INativeViewChannel nativeViewChannel) {
        super(nativeViewChannel);
        // Reuses the app id of the current main entry so this view shares it, falling back to a
        // random UUID when that id is empty. Engine and bundle path are copied as they are, and
        // the engine prop can override the engine later.
        EntryInfo currentMainEntryInfo = EntryInfoData.get(nativePluginChannel);
        if(TextUtils.isEmpty(currentMainEntryInfo.getAppId())){
            entryInfo.setAppId(UUID.randomUUID().toString());
        }else{
            entryInfo.setAppId(currentMainEntryInfo.getAppId());
        }
        entryInfo.setEngine(currentMainEntryInfo.getEngine());
        entryInfo.setBundlePath(currentMainEntryInfo.getBundlePath());
    }

    @NativeViewProp(name = "entryPoint")
    protected void setEntryPoint(String entrypoint){
        entryInfo.setEntryPoint(entrypoint);
    };

    @NativeViewProp(name = "engine")
    protected void setEngine(String engine){
        entryInfo.setEngine(engine);
    };

    @NativeViewProp(name = "arguments")
    protected void setArguments(Map<String,Object> arguments){
        entryInfo.combineArguments(arguments);
    };

    @NativeViewProp(name = "privateArguments")
    protected void setPrivateArguments(Map<String,Object> privateArguments){
        entryInfo.combinePrivateArguments(privateArguments);
    };


    @Override
    public void updateProperties(Map<String, Object> newPropValues) {
        // Props are applied first so an entryPoint sent in this same update is seen by the check
        // below. containerView must already exist from createView.
        super.updateProperties(newPropValues);
        if(!TextUtils.isEmpty(entryInfo.getEntryPoint()))
            loadEngineFragment();
    }

    protected void loadEngineFragment() {
        // Loads at most once per container: any existing child view, from either branch, makes
        // later calls return here.
        if(containerView.getChildCount() > 0)
            return;
        containerView.removeAllViews();
        // The branch follows the channel's engine rather than entryInfo's engine.
        if(nativePluginChannel.getEngine() == EntryInfo.Engine.flutter){
            hostView = (AbstractHostView) EngineFragmentFactory.getInstance().createHostView(entryInfo);
            // A finish request becomes an onAppExit event and is reported as handled; readiness
            // becomes an onReady event after the base handling.
            hostView.addOnHostViewListener(new IHostView.IOnHostViewListener() {
                @Override
                public boolean handleFinish() {
                    nativeViewChannel.fireViewEvent("onAppExit", null);
                    return true;
                }

                @Override
                public void onReady() {
                    super.onReady();
                    nativeViewChannel.fireViewEvent("onReady", null);
                }
            });
            // The host is attached to the context before its view is created, and that view is
            // made to fill the container.
            hostView.onAttach(getContext());
            containerView.addView(hostView.createView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only an activity that provides an ActivityPluginBinding gets it passed on; with any
            // other activity the host stays unbound.
            if(getActivity() instanceof ActivityPluginBinding.ActivityPluginBindingProvider) {
                ActivityPluginBinding activityPluginBinding = ((ActivityPluginBinding.ActivityPluginBindingProvider) getActivity()).getActivityPluginBinding();
                hostView.bindActivityPluginBinding(activityPluginBinding);
            }
            // Forwards each event of the host's own lifecycle, from start through destroy, to the
            // host's matching method.
            hostView.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart() {
                    hostView.onStart();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    hostView.onResume();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    hostView.onPause();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onStop() {
                    hostView.onStop();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    hostView.onDestroy();
                }

            });
        } else {
            // Other engines get a fragment from the factory, and the activity must be a
            // FragmentActivity for the cast to hold. commitAllowingStateLoss lets the commit go
            // through even after the activity has saved its state, at the cost of that change not
            // being kept in the saved state.
            Fragment fragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
            FragmentManager manager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(containerView.getId(), fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public View createView() {
        containerView = new FocusProxyLayout(getContext());
        // A random id, which the transaction in loadEngineFragment uses to place the fragment, so
        // it has to be set before any fragment load.
        containerView.setId(idCreator.nextInt());
        // Reads entryInfo's engine as it stands at creation, either from the constructor or from
        // an engine prop set earlier.
        containerView.setFocusProxyEnable(entryInfo.getEngine() == EntryInfo.Engine.flutter);
        return containerView;
    }

    @NativeMethod
    protected void execScript(Map param, final ICallbackContext callbackContext){
        // The script is read from the script key; without a host view the call returns with the
        // callback untouched.
        String script = (String) param.get("script");
        if(hostView != null)
            hostView.execScript(script,callbackContext);
    }

    @NativeMethod
    protected void resume(Map param, final ICallbackContext callbackContext){
        // Without a host view this call is a silent no-op.
        if(hostView != null)
            hostView.onResume();
    }

    @NativeMethod
    protected void pause(Map param, final ICallbackContext callbackContext){
        if(hostView != null)
            hostView.onPause();
    }
}
