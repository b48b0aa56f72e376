/*
 * Hosts a Flutter page in a FlutterBoost fragment that uses one shared cached engine, and exposes
 * it to the native-plugin layer as a host fragment, host view and back-press listener.
 * createFragment copies the route URL and params from an EntryInfo and asks for the engine to be
 * attached to the activity; onCreate then takes a unique id from the activity intent or a random
 * UUID. Resume and pause are gated by getUserVisibleHint and a resumed flag, so the channel attach
 * and delegate re-attach run once per visible period. On pause, a check one second later reflects
 * into the engine and, if no activity is attached, binds every ActivityAware plugin to the top
 * activity. Host-view listeners receive configuration changes.
 */
package com.quaviro.flutter.nativeplugin.singlemode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.quaviro.flutter.nativeplugin.FlutterEngine;
import com.quaviro.flutter.nativeplugin.FlutterFragmentStub;
import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.activity.IPageFinish;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;
import com.quaviro.utils.activity.ActivityLifecycleMonitor;
import com.quaviro.utils.activity.IActivityAndFragmentDelegate;
import com.quaviro.utils.activity.IBackPressListener;
import com.quaviro.utils.reflect.Reflector;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SingleInstanceFlutterFragment extends FlutterBoostFragment implements IHostFragment, IHostView, IBackPressListener, IActivityAndFragmentDelegate {
    /**
     * Extra name read from the hosting activity's intent in onCreate to set uniqueId.
     */
    public static final String INTENT_KEY_UNIQUE_ID = "__uniqueId";
    /**
     * Shared by all instances and set in onFragmentResume to the most recently resumed fragment;
     * onDetach of any instance uses it to re-attach that fragment's delegate.
     */
    protected static SingleInstanceFlutterFragment lastResumeSingleInstanceFlutterFragment;
    protected String routeUrl;
    /**
     * Raw map taken from EntryInfo.getArguments and returned unchanged by getUrlParams.
     */
    protected Map routeParams;
    /**
     * Null until onCreate runs.
     */
    protected String uniqueId;
    /**
     * Only takes effect when set before onCreateView, which registers it as a first-frame
     * listener.
     */
    protected FlutterUiDisplayListener flutterUiDisplayListener;
    /**
     * Created per instance so createFragment can store the EntryInfo on it; its getters point back
     * at this fragment.
     */
    protected SingleInstanceFlutterFragmentStub flutterFragmentStub = new SingleInstanceFlutterFragmentStub();
    /**
     * ArrayList, so one listener added twice is notified twice; the Action from
     * addOnHostViewListener removes one occurrence.
     */
    protected List<IOnHostViewListener> hostViewListeners = new ArrayList<>();
    /**
     * Guards onFragmentResume and onFragmentPause so each runs once per resume/pause transition,
     * even if called repeatedly.
     */
    protected boolean resumed = false;

    /**
     * Route URL and params are set as plain fields, not put in the arguments bundle, so the bundle
     * built by initArgs holds only the engine-attach flag.
     */
    public static SingleInstanceFlutterFragment createFragment(EntryInfo entryInfo) {
        SingleInstanceFlutterFragment flutterFragment = new SingleInstanceFlutterFragment();
        flutterFragment.flutterFragmentStub.setEntryInfo(entryInfo);
        flutterFragment.routeUrl = entryInfo.getEntryPoint();
        flutterFragment.routeParams = entryInfo.getArguments();
        flutterFragment.initArgs();
        return flutterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View flutterView = super.onCreateView(inflater, container, savedInstanceState);

        // 用 FrameLayout 包裹 FlutterView
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The FlutterView fills the wrapper, which becomes the view this fragment returns.
        frameLayout.addView(flutterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (flutterUiDisplayListener != null) {
            // FlutterBoostUtils locates the FlutterView inside the view returned by super so the
            // listener hears the first rendered frame.
            FlutterBoostUtils.findFlutterView(flutterView).addOnFirstFrameRenderedListener(flutterUiDisplayListener);
        }
        return frameLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to be attached to an activity; an absent or empty extra falls back
        // to a fresh random UUID.
        this.uniqueId = getActivity().getIntent().getStringExtra(INTENT_KEY_UNIQUE_ID);
        if (TextUtils.isEmpty(uniqueId)) {
            this.uniqueId = UUID.randomUUID().toString();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces any existing arguments; the "should_attach_engine_to_activity" flag set to true
     * asks the Flutter fragment to attach the cached engine to its activity.
     */
    protected void initArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_attach_engine_to_activity", true);
        setArguments(bundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Listeners are notified after super has handled the change.
        for (IOnHostViewListener listener : hostViewListeners) {
            listener.onConfigurationChanged(configuration);
        }
    }

    @Override
    public String getUrl() {
        return routeUrl;
    }

    @Override
    public Map getUrlParams() {
        return routeParams;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean onBackPress() {
        // The back press is posted to the main thread and reported as handled right away, so the
        // caller never falls back to its own handling.
        MainThreadUtil.runOnMainThread(() -> super.onBackPressed());
        return true;
    }

    @Override
    public Method.Action addOnHostViewListener(IOnHostViewListener listener) {
        hostViewListeners.add(listener);
        // The returned action removes this listener again when run.
        return () -> hostViewListeners.remove(listener);
    }

    @Override
    public void handleFinish() {
        // Finishing is handed to IPageFinish with the activity and the EntryInfo stored on the
        // stub.
        IPageFinish.handleFinish(getActivity(), flutterFragmentStub.getEntryInfo());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments whose user-visible hint was set to false, such as hidden pager pages, skip the
        // resume work here.
        if (getUserVisibleHint()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        if (!resumed) {
            resumed = true;
            // Gives the shared plugin channel this fragment's context and stub, so the channel
            // gets the lifecycle and host view of this fragment.
            FlutterEngine.getNativePluginChannel().onAttach(getContext(), flutterFragmentStub);
            // Makes sure the engine's activity plugins are bound to this fragment's activity
            // before recording it as the last resumed one.
            checkDelegateAttach();

            lastResumeSingleInstanceFlutterFragment = this;
        }
    }

    @Override
    public void onFragmentPause() {
        // A pause without a prior resume schedules nothing.
        if (resumed) {
            resumed = false;
            // 1s 后若引擎没有绑定 Activity，就把所有 ActivityAware 插件绑定到栈顶 Activity
            MainThreadUtil.uiHandler.postDelayed(() -> {
                // Reads the control surface's attachment state by reflection because the Flutter
                // engine does not expose it publicly.
                boolean isAttachedToActivity = (Boolean) Reflector.get(FlutterBoost.instance().getEngine().getActivityControlSurface(), "isAttachedToActivity()");
                if (!isAttachedToActivity) {
                    Activity topNavPageActivity = ActivityLifecycleMonitor.getTopActivity();
                    if (topNavPageActivity != null) {
                        // The binding pairs the top activity with this fragment's lifecycle,
                        // wrapped in HiddenLifecycleReference, the type plugins unwrap to reach a
                        // Lifecycle.
                        Lifecycle lifecycle = getLifecycle();
                        HiddenLifecycleReference hiddenLifecycleReference = new HiddenLifecycleReference(lifecycle);
                        // All add/remove listener methods are empty, so plugins bound this way
                        // receive no activity results, new intents, save-state, user-leave or
                        // permission callbacks.
                        ActivityPluginBinding activityPluginBinding = new ActivityPluginBinding() {
                            @Override
                            public Activity getActivity() {
                                return topNavPageActivity;
                            }

                            @Override
                            public Object getLifecycle() {
                                return hiddenLifecycleReference;
                            }

                            @Override
                            public void addActivityResultListener(PluginRegistry.ActivityResultListener activityResultListener) {
                            }

                            @Override
                            public void addOnNewIntentListener(PluginRegistry.NewIntentListener newIntentListener) {
                            }

                            @Override
                            public void addOnSaveStateListener(OnSaveInstanceStateListener onSaveInstanceStateListener) {
                            }

                            @Override
                            public void addOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener userLeaveHintListener) {
                            }

                            @Override
                            public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener requestPermissionsResultListener) {
                            }

                            @Override
                            public void removeActivityResultListener(PluginRegistry.ActivityResultListener activityResultListener) {
                            }

                            @Override
                            public void removeOnNewIntentListener(PluginRegistry.NewIntentListener newIntentListener) {
                            }

                            @Override
                            public void removeOnSaveStateListener(OnSaveInstanceStateListener onSaveInstanceStateListener) {
                            }

                            @Override
                            public void removeOnUserLeaveHintListener(PluginRegistry.UserLeaveHintListener userLeaveHintListener) {
                            }

                            @Override
                            public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener requestPermissionsResultListener) {
                            }
                        };
                        // Reads the control surface's map of ActivityAware plugins by reflection
                        // and calls onAttachedToActivity on each with the binding built above.
                        Map<String, ActivityAware> activityAwarePlugins = (Map<String, ActivityAware>) Reflector.get(FlutterBoost.instance().getEngine().getActivityControlSurface(), "activityAwarePlugins");
                        for (ActivityAware activityAware : activityAwarePlugins.values()) {
                            activityAware.onAttachedToActivity(activityPluginBinding);
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Reads exclusiveActivity through the Flutter delegate's engine; when null, the engine has no
     * activity and delegate.onAttach(context) is invoked reflectively to re-attach it. If any step
     * throws, the fallback attaches the engine's control surface directly to the activity and its
     * lifecycle, and a failure there is swallowed.
     */
    protected void checkDelegateAttach() {
        try {
            Object exclusiveActivity = Reflector.get(this, "delegate.flutterEngine.getActivityControlSurface().exclusiveActivity");
            if (exclusiveActivity == null) {
                Reflector.tryGet(this, "delegate.onAttach({0})", new Object[]{getContext()}, new Class[]{Context.class});
            }
        } catch (Throwable throwable) {
            try {
                Lifecycle lifecycle = getActivity().getLifecycle();
                FlutterBoost.instance().getEngine().getActivityControlSurface().attachToActivity(getActivity(), lifecycle);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this fragment detaches, the most recently resumed fragment re-binds the engine to
        // its own activity; that may be this same instance.
        if (lastResumeSingleInstanceFlutterFragment != null) {
            lastResumeSingleInstanceFlutterFragment.checkDelegateAttach();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the shared plugin channel after super has delivered them to the
        // Flutter side.
        FlutterEngine.getNativePluginChannel().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        // A non-null splash screen from the engine listener takes precedence; otherwise the
        // FlutterBoost default applies.
        if (FlutterEngine.getOnBoostFlutterListener() != null) {
            SplashScreen splashScreen = FlutterEngine.getOnBoostFlutterListener().provideSplashScreen();
            if (splashScreen != null) {
                return splashScreen;
            }
        }
        return super.provideSplashScreen();
    }

    /**
     * Needs to be called before onCreateView, which reads this field once.
     */
    public void setFlutterUiDisplayListener(FlutterUiDisplayListener flutterUiDisplayListener) {
        this.flutterUiDisplayListener = flutterUiDisplayListener;
    }

    @Override
    public String getCachedEngineId() {
        // Every instance returns this id, so all of them run on the same cached FlutterBoost
        // engine.
        return "flutter_boost_default_engine";
    }

    @Override
    public View createView() {
        // Returns null; the visible view comes from onCreateView instead.
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void execScript(String script, ICallbackContext callbackContext) {

    }

    /**
     * Inner stub that ties the native-plugin layer to the enclosing fragment: channel, lifecycle
     * and host view all resolve through it.
     */
    public class SingleInstanceFlutterFragmentStub extends FlutterFragmentStub {
        @Override
        public FlutterNativePluginChannel getNativePluginChannel() {
            return FlutterEngine.getNativePluginChannel();
        }

        @Override
        public Lifecycle getLifecycle() {
            return SingleInstanceFlutterFragment.this.getLifecycle();
        }

        @Override
        public IHostView getHostView() {
            return SingleInstanceFlutterFragment.this;
        }
    }
}
