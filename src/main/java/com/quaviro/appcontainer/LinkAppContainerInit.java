/*
 * Wires the app container at start-up: registers plugin handler classes, sets how a main entry
 * becomes an Intent for LinkMainEntryActivity, installs the OkHttp builder provider and auth
 * interceptor, then runs the Cordova, Weex and view hooks in that order.
 */
package com.quaviro.appcontainer;

import android.app.Application;
import android.content.Intent;

import com.quaviro.AppContainer;
import com.quaviro.app.OkHttpClientBuilderProviderImpl;
import com.quaviro.appcontainer.cordova.CordovaFragmentEx;
import com.quaviro.auth.AuthInterceptor;
import com.quaviro.cordova.nativeplugin.CordovaEngine;
import com.quaviro.nativeplugin.plugins.AuthPluginExtra;
import com.quaviro.nativeplugin.plugins.MainEntryPluginEx;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.nativeplugin.view.NativeViewManager;
import com.quaviro.nativeplugin.views.LinkWebViewNativeView;
import com.quaviro.utils.http.OkHttpClientFactory;

/**
 * 初始化
 */
public class LinkAppContainerInit {

    public static void init(Application application) {
        NativePluginManager.registPluginHandlerCls("auth", AuthPluginExtra.class);
        NativePluginManager.registPluginHandlerCls("mainEntry", MainEntryPluginEx.class);
        AppContainer.init(application, new AppContainer.ConfigBuilder()
                .setStartMainEntryIntentCreatorMethod((context, entryInfo) -> {
                    Intent intent = new Intent(context, LinkMainEntryActivity.class);
                    intent.putExtra("entryInfo", entryInfo);

                    // Keys moved out of the entry arguments into plain intent extras, covering
                    // animation, app height, layout bounds, system UI flags, watermark text and
                    // rotation.
                    String[] movedArgumentKeys = {
                            "_AnimationType",
                            "app_height",
                            "_LayoutLeft",
                            "_LayoutRight",
                            "_LayoutTop",
                            "_LayoutBottom",
                            "_LayoutWidth",
                            "_LayoutHeight",
                            LinkMainEntryActivity.SYSTEM_UI_FLAG_LAYOUT,
                            LinkMainEntryActivity.WATER_MARK_TEXT,
                            LinkMainEntryActivity.ROTATION_TYPE
                    };
                    for (String key : movedArgumentKeys) {
                        if (entryInfo.getArguments().containsKey(key)) {
                            // Removing the key leaves only the other entries in the arguments; a
                            // non-String value throws ClassCastException, and a key mapped to null
                            // yields a null extra.
                            intent.putExtra(key, (String) entryInfo.getArguments().remove(key));
                        }
                    }
                    return intent;
                }));
        OkHttpClientFactory.getInstance().setOkHttpClientBuilderProvider(new OkHttpClientBuilderProviderImpl())
                .setAuthInterceptor(new AuthInterceptor());

        initCordova(application);
        initWeex(application);
        initViews(application);
    }

    protected static void initViews(Application application) {
        NativeViewManager.registNativeViewBuilderType("linkWebView", LinkWebViewNativeView.class);
    }

    /**
     * Does nothing; no Weex setup takes place.
     */
    protected static void initWeex(Application application) {
    }

    protected static void initCordova(Application application) {
        // The builder is given the CordovaFragmentEx constructor, so Cordova fragments are created
        // as CordovaFragmentEx instances.
        CordovaEngine.setCordovaFragmentBuilder(CordovaFragmentEx::new);
    }
}
