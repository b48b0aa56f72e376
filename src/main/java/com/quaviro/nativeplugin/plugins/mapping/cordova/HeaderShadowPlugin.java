/*
 * Cordova plugin methods that drive the header view of the LinkWebView hosting the page. Each
 * method reaches the header by casting the cordova interface and its host view to the LinkWebView
 * types. setTitle updates the title on the main thread; the two intercept methods install handlers
 * that report every close or menu click to the page through a kept callback and return true.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.view.webview.LinkWebView;
import com.quaviro.view.webview.header.WebHeaderView;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * LinkWebView 的 WebHeader 服务：页面设置标题，拦截关闭和菜单按钮的点击
 */
public class HeaderShadowPlugin extends PluginMappingBase {

    protected WebHeaderView getWebHeaderView() {
        // Both casts require the page to run in a LinkWebView host; any other host type throws
        // ClassCastException.
        LcCordovaInterfaceImpl cordovaInterface = (LcCordovaInterfaceImpl) cordova;
        return ((LinkWebView.LinkWebViewCordovaHostViewEx) cordovaInterface.getCordovaHostView()).getLinkWebView().webHeaderView;
    }

    public void setTitle(JSONArray args, CallbackContext callbackContext) throws Throwable {
        // Expects args[0] to be an object with a title string; otherwise JSONException is thrown
        // before any UI work.
        String title = args.getJSONObject(0).getString("title");
        MainThreadUtil.runOnMainThread(() -> {
            getWebHeaderView().setTitle(title);
            callbackContext.success();
        });
    }

    /**
     * 点击关闭时回调页面，不再关闭（页面重新加载后失效）
     */
    public void setOnCloseClickIntercept(JSONArray args, CallbackContext callbackContext) {
        getWebHeaderView().setOnCloseClickIntercept(() -> {
            new CordovaCallbackContext(callbackContext).execKeepCallback(null);
            return true;
        });
    }

    /**
     * 显示菜单按钮，点击时回调页面
     */
    public void setOnOptionClickIntercept(JSONArray args, CallbackContext callbackContext) {
        getWebHeaderView().setOnOptionClickIntercept(() -> {
            new CordovaCallbackContext(callbackContext).execKeepCallback(null);
            return true;
        });
    }
}
