/*
 * Flutter engine adapter that keeps one native plugin channel and one splash listener in static
 * fields, shared by every Flutter page. initialize creates the channel and then registers a
 * platform-view factory for each native view builder known to NativeViewManager. Each factory
 * builds a template bound to that shared channel. Pages are served only as fragments:
 * createHostView returns null, so callers must use createEngineFragment. initialize expects
 * FlutterBoost's engine to exist already, since it reads the platform view registry from it.
 */
package com.quaviro.flutter.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.flutter.nativeplugin.service.FlutterService;
import com.quaviro.flutter.nativeplugin.singlemode.SingleInstanceFlutterFragment;
import com.quaviro.flutter.nativeplugin.view.FlutterNativeViewTemplate;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.nativeplugin.view.INativeView;
import com.quaviro.nativeplugin.view.INativeViewChannel;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.utils.activity.IActivityResultActionManager;
import com.google.common.base.Function;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.SplashScreen;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Map;

/**
 * Flutter 引擎：所有 Flutter 页面共用一个 FlutterBoost 引擎和一个 nativePluginChannel
 */
public class FlutterEngine implements IEngine {
    /**
     * Set in initialize; it is null until then, and getNativePluginChannel returns null before
     * that call.
     */
    protected static FlutterNativePluginChannel nativePluginChannel;
    /**
     * Public and static; set from outside to supply the splash screen.
     */
    public static OnBoostFlutterListener onBoostFlutterListener;

    public static FlutterNativePluginChannel getNativePluginChannel() {
        return nativePluginChannel;
    }

    public static OnBoostFlutterListener getOnBoostFlutterListener() {
        return onBoostFlutterListener;
    }

    @Override
    public EntryInfo.Engine getEngineType() {
        return EntryInfo.Engine.flutter;
    }

    @Override
    public void initialize(Application application) {
        nativePluginChannel = new FlutterNativePluginChannel();
        registViewTypes();
    }

    /**
     * 每个原生 View 类型注册为 Flutter 的 PlatformView
     */
    protected static void registViewTypes() {
        // Each builder key becomes a view type name. The factory reads the static channel when a
        // view is created, not when it is registered.
        PlatformViewRegistry registry = FlutterBoost.instance().getEngine().getPlatformViewsController().getRegistry();
        for (Map.Entry<String, Function<INativeViewChannel, INativeView>> entry : NativeViewManager.getRegistNativeViewBuilderMap().entrySet()) {
            registry.registerViewFactory(entry.getKey(), new PlatformViewFactory() {
                @Override
                public PlatformView create(Context context, int viewId, Object args) {
                    // A new template is made for each platform view, initialised with the type
                    // name, the Flutter view id, the creation args and the matching builder.
                    FlutterNativeViewTemplate template = new FlutterNativeViewTemplate(nativePluginChannel);
                    template.init(entry.getKey(), viewId, args, entry.getValue());
                    return template;
                }
            });
        }
    }

    @Override
    public IHostFragment createEngineFragment(EntryInfo entryInfo) {
        return SingleInstanceFlutterFragment.createFragment(entryInfo);
    }

    /**
     * Flutter 页面只能以 Fragment 承载
     */
    @Override
    public IHostView createHostView(EntryInfo entryInfo) {
        return null;
    }

    @Override
    public IService createEngineService() {
        return new FlutterService();
    }

    /**
     * Debug mode does nothing for this engine.
     */
    @Override
    public void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager) {
    }

    public interface OnBoostFlutterListener {
        SplashScreen provideSplashScreen();
    }
}
