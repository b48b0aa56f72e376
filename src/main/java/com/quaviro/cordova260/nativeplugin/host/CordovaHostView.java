/*
 * Hosts a Cordova page inside a native view. createView builds a white keyboard-detecting root
 * layout and a hidden video layout, creates the web view, stacks both children and loads the entry
 * URL. makeWebView wires a shared CordovaContext, the web view and a chrome client, then registers
 * the native plugin channel and config-file plugins with the web view's plugin manager.
 * setEntryInfo must run before createView, because loadEntryPoint reads entryInfo. Lifecycle calls
 * are forwarded to the web view as Cordova document events. Activity results arrive through the
 * activity plugin binding and go to the plugin that asked for them.
 */
package com.quaviro.cordova260.nativeplugin.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bingo.link.cordova260runtime.R;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova260.extensions.CordovaChromeClientExtension;
import com.quaviro.cordova260.extensions.CordovaWebViewExtension;
import com.quaviro.cordova260.nativeplugin.ConfigXmlLoader;
import com.quaviro.cordova260.nativeplugin.CordovaContext;
import com.quaviro.cordova260.nativeplugin.FrameLayoutSoftKeyboardDetect;
import com.quaviro.cordova260.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.activity.ActivityPluginBinding;

import java.util.HashMap;

import org.apache.cordova260.api.CordovaPlugin;

public class CordovaHostView extends AbstractHostView implements IEntryInfoProvider, IDataProvider, IHostView {

    /**
     * Service name used to register the native plugin channel in makeWebView and to look it up
     * again in getNativePluginChannel.
     */
    protected static final String NATIVE_PLUGIN_CHANNEL = "nativePluginChannel";

    /**
     * Per-page key-value store behind get and put; a missing key yields null.
     */
    protected HashMap<String, Object> dataProvider = new HashMap<>();
    protected EntryInfo entryInfo;
    protected FrameLayoutSoftKeyboardDetect rootLayout;
    /**
     * Starts hidden and is passed to the chrome client's constructor, so it must exist before
     * makeWebView runs.
     */
    protected FrameLayout videoLayout;
    protected CordovaContext cordovaContext;
    protected CordovaWebViewExtension webView;
    protected CordovaChromeClientExtension chromeClient;
    //接收 startActivityForResult 结果的插件
    protected CordovaPlugin activityResultCallback;
    //存储页面准备完成状态
    protected boolean ready;

    protected IApiScopeManager apiScopeManager = IApiScopeManager.ApiScopeManagerFactory.newInstance();

    public IApiScopeManager getApiScopeManager() {
        return apiScopeManager;
    }

    @Override
    public View createView() {
        // The root layout is sized from the display's full pixel width and height at creation
        // time.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        rootLayout = new FrameLayoutSoftKeyboardDetect(this, metrics.widthPixels, metrics.heightPixels);
        rootLayout.setId(R.id.cordova_host);
        rootLayout.setBackgroundColor(Color.WHITE);
        videoLayout = new FrameLayout(getActivity());
        videoLayout.setVisibility(View.GONE);
        makeWebView();
        // The web view is added first, so the video layout draws above it when it becomes visible.
        rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reads entryInfo, so setEntryInfo must have been called before createView.
        loadEntryPoint();
        return rootLayout;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    protected void makeWebView() {
        // One CordovaContext is shared by the web view and the chrome client.
        cordovaContext = new CordovaContext(getActivity(), this);
        webView = new CordovaWebViewExtension(getActivity(), cordovaContext);
        chromeClient = new CordovaChromeClientExtension(webView, videoLayout, cordovaContext, webView);
        webView.setWebChromeClient(chromeClient);
        //服务:原生插件通道 + 注解/配置文件中的插件
        webView.pluginManager.addService(NATIVE_PLUGIN_CHANNEL, CordovaNativePluginChannel.class.getName());
        // Extra plugins from the config are added to the same plugin manager after the channel
        // service.
        ConfigXmlLoader.getInstance().loadExtra(getActivity(), webView.pluginManager);
    }

    public void loadEntryPoint() {
        String entryPoint = entryInfo.getEntryPoint();
        String bundlePath = entryInfo.getBundlePath();
        //本地assets入口
        if (TextUtils.isEmpty(bundlePath) && Uri.parse(entryPoint).getScheme() == null) {
            bundlePath = "file:///android_asset/app_default_main";
        }
        if (!TextUtils.isEmpty(bundlePath)) {
            entryPoint = bundlePath + "/" + entryPoint;
        }
        webView.loadUrl(entryPoint);
    }

    /**
     * Returns whatever the plugin manager holds under NATIVE_PLUGIN_CHANNEL, cast to the channel
     * type.
     */
    public CordovaNativePluginChannel getNativePluginChannel() {
        return (CordovaNativePluginChannel) webView.pluginManager.getPlugin(NATIVE_PLUGIN_CHANNEL);
    }

    public void sendJavascript(String js) {
        webView.sendJavascript(js);
    }

    /**
     * The plugin is stored before launching, so onActivityResult can forward the result to it.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Only the first onPageFinished notifies listeners, because ready is set after the loop. Later
     * page loads and every other id do nothing, and null is always returned.
     */
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id) && !ready) {
            //执行回调通知
            for (IHostView.IOnHostViewListener hostViewListener : hostViewListeners) {
                hostViewListener.onReady();
            }
            ready = true;
        }
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        onFragmentResume();
    }

    @Override
    public void onPause() {
        onFragmentPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Plugins are destroyed before the web view that owns them; the null check covers a host
        // whose view was never created.
        if (webView != null) {
            webView.pluginManager.onDestroy();
            webView.destroy();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    /**
     * Returns true only when the chrome client consumes the press. Before createView there is no
     * chrome client, so it returns false.
     */
    @Override
    public boolean onBackPress() {
        //全屏视频时先退出全屏
        return chromeClient != null && chromeClient.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored plugin receives every result, whatever its request or result code.
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        //额外的js回调:注意不要用这个处理太复杂的东西
        if (resultCode == Activity.RESULT_OK && data != null) {
            // After the plugin has run, a successful result may carry a script in the callbackJs
            // extra, which is run in the page.
            String callbackJs = data.getStringExtra("callbackJs");
            if (!TextUtils.isEmpty(callbackJs)) {
                webView.sendJavascript(callbackJs);
            }
        }
    }

    /**
     * Stores the entry, registers it in EntryInfoData keyed by this host and hands it to the API
     * scope manager, so all three share one EntryInfo.
     */
    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
        EntryInfoData.put(this, entryInfo);
        apiScopeManager.setEntryInfo(entryInfo);
    }

    @Override
    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    @Override
    public void put(String key, Object value) {
        dataProvider.put(key, value);
    }

    @Override
    public Object get(String key) {
        return dataProvider.get(key);
    }

    @Override
    public void refresh() {
        webView.reload();
    }

    /**
     * The web view is resumed before the resume event is fired into the page.
     */
    @Override
    public void onFragmentResume() {
        webView.onResume();
        webView.sendJavascript("cordova.fireDocumentEvent('resume');");
    }

    /**
     * The pause event is sent while the web view is still active, and only then is the web view
     * paused.
     */
    @Override
    public void onFragmentPause() {
        webView.sendJavascript("cordova.fireDocumentEvent('pause');");
        webView.onPause();
    }

    @Override
    public void execScript(String jsName, ICallbackContext callbackContext) {
        // Prefixes the script with javascript: and parses the JSON text the web view returns with
        // fastjson before calling success. For example, a script yielding 3 arrives as the number
        // 3, not the text "3".
        webView.evaluateJavascript("javascript:" + jsName, s -> callbackContext.success(JSON.parse(s)));
    }

    @Override
    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        super.bindActivityPluginBinding(activityPluginBinding);
        // Each result delivered through the binding goes to onActivityResult, and the listener
        // always returns false.
        activityPluginBinding.addActivityResultListener((requestCode, resultCode, data) -> {
            onActivityResult(requestCode, resultCode, data);
            return false;
        });
    }
}
