/*
 * Implements Cordova's web view engine on top of X5WebView. init may run only once. It stores the
 * Cordova objects, links the view and its clients, and applies the WebView settings. It then
 * registers two native-to-JS bridge modes and exposes the bridge to JavaScript as _cordovaNative.
 * The client classes read these fields back through the engine, and the remaining methods forward
 * navigation, lifecycle, cookie and script calls to the X5 view or to X5's CookieManager.
 */
package org.apache.cordova.engine.x5;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.json.JSONException;

/**
 * 以腾讯 X5 WebView 为内核的 cordova 引擎
 */
public class X5WebViewEngine implements CordovaWebViewEngine {
    protected final X5WebView webView;
    /**
     * May come from the constructor; when it is null, init takes the parent web view's preferences
     * instead.
     */
    protected CordovaPreferences preferences;
    /**
     * Created at the end of init and read by both client classes when their callbacks run.
     */
    protected CordovaBridge bridge;
    protected CordovaWebViewEngine.Client client;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    protected CordovaResourceApi resourceApi;
    protected NativeToJsMessageQueue nativeToJsMessageQueue;

    public X5WebViewEngine(X5WebView webView, CordovaPreferences preferences) {
        this.preferences = preferences;
        this.webView = webView;
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client,
                     CordovaResourceApi resourceApi, PluginManager pluginManager,
                     NativeToJsMessageQueue nativeToJsMessageQueue) {
        // A non-null cordova means init already ran; a second call throws, so the view, settings
        // and bridge are set up only once.
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        if (preferences == null) {
            preferences = parentWebView.getPreferences();
        }
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.client = client;
        this.resourceApi = resourceApi;
        this.pluginManager = pluginManager;
        this.nativeToJsMessageQueue = nativeToJsMessageQueue;
        // Linking the view installs the X5 clients, which read this engine's fields when their
        // callbacks run.
        webView.init(this, cordova);

        initWebViewSettings();

        // The online-events mode signals the page by switching the view's network-available flag
        // and gets the activity's UI thread through the delegate; the eval mode runs script
        // through this engine.
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.OnlineEventsBridgeMode(
                new NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate() {
                    @Override
                    public void setNetworkAvailable(boolean value) {
                        webView.setNetworkAvailable(value);
                    }

                    @Override
                    public void runOnUiThread(Runnable r) {
                        X5WebViewEngine.this.cordova.getActivity().runOnUiThread(r);
                    }
                }));
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.EvalBridgeMode(this, cordova));
        bridge = new CordovaBridge(pluginManager, nativeToJsMessageQueue);
        // JavaScript reaches the bridge as window._cordovaNative, and each exposed method hands
        // the bridge the secret the page sends.
        webView.addJavascriptInterface(new ExposedJsApi(bridge), "_cordovaNative");
    }

    protected void initWebViewSettings() {
        // A scale of 0 leaves the initial zoom to the WebView's default.
        webView.setInitialScale(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Media may play without a user gesture, and pages loaded from file URLs may access files
        // and content from any origin.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setSaveFormData(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // OverrideUserAgent replaces the agent outright and wins over AppendUserAgent. Example:
        // with only AppendUserAgent set to App/1, the agent becomes the default agent, a space,
        // then App/1.
        String overrideUserAgent = preferences.getString("OverrideUserAgent", null);
        if (overrideUserAgent != null) {
            settings.setUserAgentString(overrideUserAgent);
        } else {
            String appendUserAgent = preferences.getString("AppendUserAgent", null);
            if (appendUserAgent != null) {
                settings.setUserAgentString(settings.getUserAgentString() + " " + appendUserAgent);
            }
        }
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        // Every call goes to X5's process-wide CookieManager singleton, so the returned object
        // holds no state of its own and a new one per call behaves the same.
        return new ICordovaCookieManager() {
            @Override
            public void setCookiesEnabled(boolean accept) {
                CookieManager.getInstance().setAcceptCookie(accept);
            }

            @Override
            public void setCookie(String url, String value) {
                CookieManager.getInstance().setCookie(url, value);
            }

            @Override
            public String getCookie(String url) {
                return CookieManager.getInstance().getCookie(url);
            }

            @Override
            public void clearCookies() {
                CookieManager.getInstance().removeAllCookie();
            }

            @Override
            public void flush() {
                CookieManager.getInstance().flush();
            }
        };
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void clearCache() {
        // True also clears the cached files on disk, not only those in memory.
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        // Returns false when there is no history, leaving the back action to the caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setPaused(boolean value) {
        // Pausing stops both the view and its JavaScript timers, and the other branch resumes
        // both.
        if (value) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        // Cordova passes an android.webkit callback while X5 takes its own ValueCallback type; the
        // method reference adapts one to the other, and null stays null.
        webView.evaluateJavascript(js, callback == null ? null : callback::onReceiveValue);
    }

    /**
     * 暴露给 cordova.js 的原生桥（window._cordovaNative）
     */
    protected static class ExposedJsApi {
        private final CordovaBridge bridge;

        ExposedJsApi(CordovaBridge bridge) {
            this.bridge = bridge;
        }

        /**
         * Each method forwards the page's secret and arguments to the bridge unchanged and returns
         * the bridge's result to JavaScript.
         */
        @JavascriptInterface
        public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException {
            return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
        }

        @JavascriptInterface
        public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
            bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
        }

        @JavascriptInterface
        public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
            return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
        }
    }
}
