/*
 * Hosts a Cordova web page inside a native view and forwards the host's lifecycle events, page
 * messages and activity results into it. createView builds a white FrameLayout and calls
 * makeWebView, which picks the X5 or system engine from the entry info, wraps it, builds the
 * Cordova web view and loads the entry URL. setEntryInfo must therefore run before createView,
 * because makeWebView and loadEntryPoint both read entryInfo. onMessage injects a viewport script
 * each time a page finishes and tells the registered listeners once that the page is ready. A
 * string-keyed map serves as a simple data store through put and get.
 */
package com.quaviro.cordova.nativeplugin.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import bingo.link.cordovaruntime.R;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova.core.LcConfigXmlParser;
import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.core.webview.ICordovaWebviewEngineConfig;
import com.quaviro.cordova.core.webview.IWebChromeClient;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.IWebViewClient;
import com.quaviro.cordova.core.webview.LcCordovaWebView;
import com.quaviro.cordova.core.webview.WebChromeClientChain;
import com.quaviro.cordova.core.webview.WebViewClientChain;
import com.quaviro.cordova.core.webview.webkit.SystemWebViewWrapper;
import com.quaviro.cordova.core.webview.x5.X5WebViewWrapper;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.IEntryInfoProvider;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.host.AbstractHostView;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.InputStreamUtil;
import com.quaviro.utils.ServiceLoaderHelper;
import com.quaviro.utils.activity.ActivityPluginBinding;
import com.quaviro.view.webview.WebViewDownHandler;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebView;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public class CordovaHostView extends AbstractHostView implements IEntryInfoProvider, IDataProvider, IHostView {

    static {
        // Runs once when the class loads, so it sets Cordova's log level for every instance.
        LOG.setLogLevel("DEBUG");
    }

    /**
     * Backing store for put and get: a repeated key overwrites the old value, and a missing key
     * returns null.
     */
    protected HashMap<String, Object> dataProvider = new HashMap<>();
    /**
     * Set by makeWebView and null until createView runs; it wraps whichever engine was chosen.
     */
    protected IWebView webView;
    protected EntryInfo entryInfo;
    protected FrameLayout rootLayout;
    protected LcCordovaInterfaceImpl cordovaInterface;
    protected CordovaWebView cordovaWebView;
    /**
     * Records whether the web view had focus at the last pause, so that onFragmentResume can
     * restore it.
     */
    protected boolean focusOnPause;

    //存储页面准备完成状态
    protected boolean ready;
    //js注入代码
    protected static String fixviewportJs;

    public IApiScopeManager getApiScopeManager() {
        return apiScopeManager;
    }

    /**
     * Created with each instance. setEntryInfo passes the entry info to it, and PluginMappingBase
     * reaches it through getApiScopeManager to check each plugin action before running it.
     */
    protected IApiScopeManager apiScopeManager = IApiScopeManager.ApiScopeManagerFactory.newInstance();

    @Override
    public View createView() {
        rootLayout = new FrameLayout(getActivity());
        rootLayout.setId(R.id.cordova_host);
        rootLayout.setBackgroundColor(Color.WHITE);
        // makeWebView has to run before addView because it creates cordovaWebView, and it starts
        // loading the entry URL before the view is attached.
        makeWebView();
        rootLayout.addView(cordovaWebView.getView());
        return rootLayout;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    protected void makeWebView() {
        cordovaInterface = createLcCordovaInterface();

        ConfigXmlParser parser = parseConfigXml();
        CordovaPreferences preferences = parser.getPreferences();
        // Uses an engine config registered through the service loader, or the default config if
        // none is registered.
        ICordovaWebviewEngineConfig cordovaWebviewEngineConfig = ServiceLoaderHelper.loadOrDefault(ICordovaWebviewEngineConfig.class, new ICordovaWebviewEngineConfig.DefaultCordovaWebviewEngineConfig());
        CordovaWebViewEngine cwvEngine;
        // X5 is chosen when the arguments map has webView set to "x5", or when the entry point
        // contains "webView=x5" (for example "index.html?webView=x5"). Any other case uses the
        // system WebView, including an empty entry point.
        if ("x5".equals(entryInfo.getArguments().get("webView")) || (!TextUtils.isEmpty(entryInfo.getEntryPoint()) && entryInfo.getEntryPoint().contains("webView=x5"))) {
            X5WebViewEngine webViewEngine = cordovaWebviewEngineConfig.x5WebViewEngine(getActivity(), preferences, webChromeClientChain, webViewClientChain);
            cwvEngine = webViewEngine;
            // The view is cast to its concrete class so that the wrapper can hold both the engine
            // and its view.
            X5WebView x5WebView = (X5WebView) webViewEngine.getView();
            webView = new X5WebViewWrapper(webViewEngine, x5WebView);
        } else {
            SystemWebViewEngine webViewEngine = cordovaWebviewEngineConfig.sysWebViewEngine(getActivity(), preferences, webChromeClientChain, webViewClientChain);
            cwvEngine = webViewEngine;
            SystemWebView systemWebView = (SystemWebView) webViewEngine.getView();
            webView = new SystemWebViewWrapper(webViewEngine, systemWebView);
        }
        // Only the five-argument download callback does anything: it passes the download to
        // WebViewDownHandler. The other two callbacks are empty.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                WebViewDownHandler.onDownloadStart(getActivity(), s, s1, s2, s3, l);
            }

            @Override
            public void onDownloadStart(String url, String userAgent, byte[] contentDisposition, String mimetype, String contentLength, String s4, long s5, String s6, String s7) {

            }

            @Override
            public void onDownloadVideo(String s, long l, int i) {

            }
        });
        // The plugin entries and the preferences come from the same parser, so the engine and the
        // web view are configured from one parse.
        cordovaWebView = new LcCordovaWebView(cwvEngine, cordovaInterface, parser.getPluginEntries(), preferences);
        loadEntryPoint();
    }

    public void loadEntryPoint() {
        String entryPoint = entryInfo.getEntryPoint();
        String bundlePath = entryInfo.getBundlePath();
        //本地assets入口
        if (TextUtils.isEmpty(bundlePath) && Uri.parse(entryInfo.getEntryPoint()).getScheme() == null) {
            bundlePath = "file:///android_asset/app_default_main";
        }
        if (!TextUtils.isEmpty(bundlePath)) {
            entryPoint = bundlePath + "/" + entryPoint;
        }
        loadUrl(entryPoint);
    }

    /**
     * Subclasses can override this hook, but refresh does not go through it and calls
     * cordovaWebView directly.
     */
    protected void loadUrl(String url) {
        cordovaWebView.loadUrl(url);
    }

    protected ConfigXmlParser parseConfigXml() {
        LcConfigXmlParser parser = new LcConfigXmlParser();
        parser.parse(getActivity());
        return parser;
    }

    public IWebView getWebView() {
        return webView;
    }

    /**
     * Both chains are created with the instance, so sub-clients added before createView are
     * already in them when makeWebView passes the chains to the engine.
     */
    protected WebChromeClientChain webChromeClientChain = new WebChromeClientChain();

    protected WebViewClientChain webViewClientChain = new WebViewClientChain();

    public void addSubWebChromeClient(IWebChromeClient webChromeClient) {
        this.webChromeClientChain.addSubWebChromeClient(webChromeClient);
    }

    public void addSubWebViewClient(IWebViewClient subWebViewClient) {
        this.webViewClientChain.addSubWebViewClient(subWebViewClient);
    }

    /**
     * Passes this host to the interface, which lets plugins reach it through getCordovaHostView,
     * as PluginMappingBase does.
     */
    protected LcCordovaInterfaceImpl createLcCordovaInterface() {
        return new LcCordovaInterfaceImpl(getActivity(), this);
    }

    /**
     * onStart and onStop require createView to have run, because unlike onDestroy they do not
     * check cordovaWebView for null.
     */
    @Override
    public void onStart() {
        cordovaWebView.handleStart();
    }

    @Override
    public void onResume() {
        // Resume and pause go through the fragment variants, so both paths share the same focus
        // handling.
        onFragmentResume();
    }

    @Override
    public void onPause() {
        onFragmentPause();
    }

    @Override
    public void onStop() {
        cordovaWebView.handleStop();
    }

    @Override
    public void onDestroy() {
        // The null check covers a host that is destroyed before its view was created.
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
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
     * Returns false, so back presses are never consumed here.
     */
    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //进行cordovaInterface的onActivityResult回调
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
        //额外的js回调:注意不要用这个处理太复杂的东西
        if (resultCode == Activity.RESULT_OK && data != null) {
            // After the Cordova interface has handled the result, an OK result may carry a
            // "callbackJs" extra. That script is run directly in the page, and its result is not
            // collected.
            String callbackJs = data.getStringExtra("callbackJs");
            if(!TextUtils.isEmpty(callbackJs)){
                cordovaWebView.getEngine().evaluateJavascript(callbackJs,null);
            }
        }
    }

    /**
     * Dispatches web view events by their id and always returns null. "onPageStarted" and unknown
     * ids do nothing.
     */
    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
        } else if ("onPageFinished".equals(id)) {
            // The script is injected after every finished page, reloads included, but listeners
            // get onReady only for the first one, because ready is never reset. If the resource
            // failed to load, js is null.
            String js = getFixviewportJs(getActivity());
            cordovaWebView.getEngine().evaluateJavascript(js, null);
            if (!ready) {
                //执行回调通知
                for (IHostView.IOnHostViewListener hostViewListener : hostViewListeners) {
                    hostViewListener.onReady();
                }
                ready = true;
            }
        } else if ("onReceivedError".equals(id)) {
            Log.e("cordova_engins", "onMessage id:" + id + ",data:" + data);
        } else if ("exit".equals(id)) {
            // "exit" closes the whole hosting activity, not only this view.
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void setEntryInfo(EntryInfo entryInfo) {
        // Registers this host with EntryInfoData under its entry info before the scope manager
        // receives it.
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
        // Reloads whatever URL the Cordova web view reports now, which may differ from the
        // original entry point.
        cordovaWebView.loadUrl(cordovaWebView.getUrl());
    }

    @Override
    public void onFragmentResume() {
        // Passes true as Cordova's keepRunning flag, both here and on pause.
        cordovaWebView.handleResume(true);
        // Focus is requested again only if the view had it at pause time and has lost it since.
        if (focusOnPause) {
            if (!cordovaWebView.getView().hasFocus()) {
                cordovaWebView.getView().requestFocus();
            }
        }
    }

    @Override
    public void onFragmentPause() {
        cordovaWebView.handlePause(true);
        // Read after pausing, so that the next resume knows whether to restore focus.
        focusOnPause = cordovaWebView.getView().hasFocus();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void execScript(String jsName, ICallbackContext callbackContext) {
        // The script is prefixed with "javascript:". The returned string is parsed with fastjson
        // before it reaches the callback, so "{\"a\":1}" arrives as an object and "5" arrives as a
        // number.
        webView.evaluateJavascript("javascript:" + jsName, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Object parse = JSON.parse(s);
                callbackContext.success(parse);
            }
        });
    }

    /**
     * Loads the raw resource lazily and caches it in a static field shared by all instances. On
     * failure it prints the stack trace and returns null, and the next call tries to load it
     * again.
     */
    protected static String getFixviewportJs(Context context) {
        if (fixviewportJs == null) {
            try {
                Resources resources = context.getApplicationContext().getResources();
                InputStream rawResource = resources.openRawResource(R.raw.new_fixviewport);
                String string = InputStreamUtil.readToEnd(rawResource);
                fixviewportJs = string;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return fixviewportJs;
    }

    @Override
    public void bindActivityPluginBinding(ActivityPluginBinding activityPluginBinding) {
        super.bindActivityPluginBinding(activityPluginBinding);
        // Routes the binding's activity results into onActivityResult and reports false back to
        // the binding.
        activityPluginBinding.addActivityResultListener((requestCode, resultCode, data) -> {
            onActivityResult(requestCode, resultCode, data);
            return false;
        });
    }
}
