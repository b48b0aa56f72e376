package com.quaviro.flutter.nativeplugin;

import android.app.Application;
import android.content.Context;

import com.quaviro.flutter.nativeplugin.channel.FlutterNativePluginChannel;
import com.quaviro.flutter.nativeplugin.service.FlutterService;
import com.quaviro.flutter.nativeplugin.singlemode.SingleInstanceFlutterFragment;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IEngine;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.service.IService;
import com.quaviro.utils.activity.IActivityResultActionManager;

import io.flutter.embedding.android.SplashScreen;

/**
 * Flutter 引擎：所有 Flutter 页面共用一个 FlutterBoost 引擎和一个 nativePluginChannel
 */
public class FlutterEngine implements IEngine {
    protected static FlutterNativePluginChannel nativePluginChannel;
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

    @Override
    public void openDebugMode(Context context, IActivityResultActionManager activityResultActionManager) {
    }

    public interface OnBoostFlutterListener {
        SplashScreen provideSplashScreen();
    }
}
