// Replacement for Cordova 2.6 (org.apache.cordova260): the WebView that loads the page, holds the PluginManager and sends JavaScript back.
package org.apache.cordova260;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova260.api.CordovaInterface;
import org.apache.cordova260.api.PluginManager;
import org.apache.cordova260.api.PluginResult;
import org.json.JSONObject;

public class CordovaWebView extends WebView {

    public PluginManager pluginManager;
    protected CordovaInterface cordova;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        this(context, context);
    }

    /** @param appContext the CordovaInterface the plugins work with (the view itself lives in context) */
    public CordovaWebView(Context context, Context appContext) {
        super(context);
        setup(appContext);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    @SuppressWarnings("deprecation")
    public CordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        setup(context);
    }

    @android.annotation.SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setup(Context appContext) {
        if (appContext instanceof CordovaInterface) {
            cordova = (CordovaInterface) appContext;
        }
        // Starts with no services: they come only from addService, where Cordova reads them from
        // the app's config.xml.
        pluginManager = new PluginManager(this, cordova);
        getSettings().setJavaScriptEnabled(true);
        // the page's cordova.js calls _cordovaNative.exec(service, action, callbackId, argsJson)
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(String service, String action, String callbackId, String arguments) {
                pluginManager.exec(service, action, callbackId, arguments);
            }
        }, "_cordovaNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the CordovaInterface gets this message; in Cordova it goes through the
                // PluginManager to every plugin first.
                if (cordova != null) {
                    cordova.onMessage("onPageFinished", url);
                }
            }
        });
    }

    /** Runs the script in the page (on the main thread). */
    public void sendJavascript(String statement) {
        // Evaluates the script at once, where Cordova adds it to a message queue that the page
        // drains.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(statement, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(statement, null));
        }
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal() || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + result.getStatus() + ","
                + result.getMessage() + "," + result.getKeepCallback() + ");");
    }

    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
