/*
 * A `CordovaWebView` whose constructors all run `initialize`. That method sets storage, zoom, file
 * access, cache and mixed-content options and builds a user agent with a version marker and an
 * `appContainer` prefix. It then lets the static hooks on `CordovaEngine` rewrite the agent and
 * settings, and routes downloads to `WebViewDownHandler`. Each load method first registers a
 * placeholder JavaScript interface exactly once, and `sendEvent` turns an event name and data into
 * a JavaScript call.
 */
package com.quaviro.cordova260.extensions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.quaviro.cordova260.nativeplugin.CordovaEngine;
import com.quaviro.json.JsonParse;
import com.quaviro.utils.LogPrint;
import com.quaviro.view.webview.WebViewDownHandler;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.cordova260.CordovaWebView;

public class CordovaWebViewExtension extends CordovaWebView {
    public CordovaWebViewExtension(Context context) {
        super(context);
        initialize();
    }
    public CordovaWebViewExtension(Context context, Context appContext) {
        super(context, appContext);
        initialize();
    }

    public CordovaWebViewExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CordovaWebViewExtension(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        initialize();
    }

    public CordovaWebViewExtension(Context context, AttributeSet attrs, int defStyle,boolean privateBrowsing) {
        super(context, attrs,defStyle,privateBrowsing);
        initialize();
    }
    private CordovaChromeClientExtension videoEnabledWebChromeClient;
    private boolean addedJavascriptInterface;

    @SuppressLint({ "SetJavaScriptEnabled"})
    protected void initialize(){
        // Resets the flag so the first load after construction registers the interface.
        addedJavascriptInterface = false;
        WebSettings settings = getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Caps the app cache at 8 × 1024 × 1024 = 8388608 bytes.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // `LOAD_NO_CACHE` makes each resource load from the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        // Make sure the user agent carries an "android x.y" version marker
        String userAgent = settings.getUserAgentString();
        // `Pattern.matches` must match the whole string and is case-sensitive. An agent containing
        // only "Android 4.4" therefore fails and gets ";android 0.0" appended.
        if (!Pattern.matches(".*?android \\d+\\.\\d+.*?", userAgent)) {
            userAgent = userAgent + ";android 0.0";
            settings.setUserAgentString(userAgent);
            LogPrint.debug("CordovaWebView","changed userAgent:" + userAgent);
        }

        // The prefix is added after the marker check, giving for example "appContainer
        // <agent>;android 0.0".
        userAgent = "appContainer " + userAgent;

        //ADD for other user agent
        if(CordovaEngine.changeUserAgentFunc != null){
            try{
                // If the hook throws, the agent built so far is kept.
                userAgent = CordovaEngine.changeUserAgentFunc.invoke(userAgent);
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        settings.setUserAgentString(userAgent);
        // Runs on API 22 and above.
        if (Build.VERSION.SDK_INT > 21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        try {
            // Builds "/data/data/<package>/app_database/" from the app's own package name.
            settings.setDatabasePath("/data/data/" + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).packageName + "/app_database/");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        settings.setSavePassword(false);
        // Runs after every default above, so the hook can override any of them.
        if(CordovaEngine.changeWebSettingFunc != null){
            try{
                CordovaEngine.changeWebSettingFunc.invoke(settings);
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Casts the view's context to `Activity`, so a view built with a non-Activity
                // context fails here when a download starts.
                WebViewDownHandler.onDownloadStart((Activity) getContext(),url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }
    @SuppressLint("JavascriptInterface")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript is switched on whenever a chrome client is set, not in `initialize`.
        getSettings().setJavaScriptEnabled(true); // Enable Javascript

        // Keeps a typed reference only when the client is the video-capable extension.
        if(client instanceof CordovaChromeClientExtension){
            videoEnabledWebChromeClient =(CordovaChromeClientExtension)client;
        }
        super.setWebChromeClient(client);
    }
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Every load entry point calls this before loading, so the interface exists before page
        // script runs.
        addJavascriptInterface();

        super.loadData(data, mimeType, encoding);
    }
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addJavascriptInterface();

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    @Override
    public void loadUrl(String url) {
        addJavascriptInterface();

        super.loadUrl(url);
    }
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJavascriptInterface();

        super.loadUrl(url, additionalHttpHeaders);
    }
    // Registers an empty "_VideoEnabledWebView" JavaScript interface once
    private void addJavascriptInterface() {
        // The flag stops repeated loads from registering the interface more than once.
        if (!addedJavascriptInterface) {
            addJavascriptInterface(new Object() {
            }, "_VideoEnabledWebView");
            addedJavascriptInterface = true;
        }
    }
    /**
     * Execute event
     * @param event       Event name
     * @param data        Event data
     */
    public void sendEvent(String event, Object data) {
        // Builds a call such as `onReady(null);` when data is null, or `onReady({...});` with the
        // JSON from `JsonParse.processObject`, and passes it to `sendJavascript`.
        String js = event + "(";
        if(data != null){
            js += JsonParse.processObject(data).toString();
        }else{
            js += "null";
        }
        js += ");";
        sendJavascript(js);
    }
}
