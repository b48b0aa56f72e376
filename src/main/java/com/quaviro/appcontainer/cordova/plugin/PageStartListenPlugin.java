/*
 * Lets any code run actions whenever a page starts loading in a web container that has this
 * plugin.
 */
package com.quaviro.appcontainer.cordova.plugin;

import android.graphics.Bitmap;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.utils.Method;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载开始的插件，这个插件的作用是监听webview的页面加载开始事件
 */
public class PageStartListenPlugin extends IWebViewPlugin {

    /**
     * 页面开始加载时执行的事件
     */
    protected static List<Method.Action> listener = new ArrayList<>();

    @Override
    public void onCreate() {
        cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Iterates over a copy, so an action can add or remove listeners during the loop
                // without a ConcurrentModificationException. A throwing action is logged and the
                // rest still run. The list is static, so every plugin instance fires every
                // registered action.
                for (Method.Action action : new ArrayList<>(listener)) {
                    try {
                        action.invoke();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 增加页面开始加载监听器
     *
     * @param action
     */
    public static void addListener(Method.Action action) {
        // Duplicates are allowed, and removeListener drops only the first equal entry.
        PageStartListenPlugin.listener.add(action);
    }

    public static void removeListener(Method.Action action) {
        PageStartListenPlugin.listener.remove(action);
    }
}
