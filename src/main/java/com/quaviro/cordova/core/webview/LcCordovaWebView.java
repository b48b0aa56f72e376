/*
 * Extends the Cordova web view to register an extra native plugin channel at construction. While a
 * custom view such as a full-screen video is shown, it switches the activity to fullscreen
 * landscape, and it restores the saved UI flags and orientation when the view is hidden.
 */
package com.quaviro.cordova.core.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebChromeClient;

import com.quaviro.cordova.nativeplugin.CordovaPluginLoader;
import com.quaviro.cordova.nativeplugin.channel.CordovaNativePluginChannel;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;

public class LcCordovaWebView extends CordovaWebViewImpl {
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;

    protected CordovaNativePluginChannel nativePluginChannel;

    /**
     * Saved by showCustomView and written back by hideCustomView; both hold meaningful values only
     * after a custom view has been shown.
     */
    int originalDecorViewUiVisibility;
    int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    protected boolean isShowCustomView;

    /**
     * init sets up the plugin manager, so preLoadExtraPlugins must run after it or
     * getPluginManager would have nothing to register into.
     */
    public LcCordovaWebView(CordovaWebViewEngine cordovaWebViewEngine, CordovaInterface cordovaInterface, ArrayList<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        super(cordovaWebViewEngine);
        init(cordovaInterface, pluginEntries, preferences);
        preLoadExtraPlugins();
    }

    /**
     * Reads config.xml through ConfigXmlParser and replaces the preferences, launch URL and plugin
     * entry fields with its results.
     */
    protected  void loadConfig(){
        ConfigXmlParser configXmlParser = new ConfigXmlParser();
        configXmlParser.parse(getContext());
        preferences = configXmlParser.getPreferences();
        launchUrl = configXmlParser.getLaunchUrl();
        pluginEntries = configXmlParser.getPluginEntries();
    }

    public CordovaNativePluginChannel getNativePluginChannel() {
        return nativePluginChannel;
    }

    protected void preLoadExtraPlugins(){
        PluginManager pluginManager = this.getPluginManager();
        // The channel is created and stored in the field in the same expression, then registered
        // under the service name nativePluginChannel before any extra plugins load.
        pluginManager.addService(new PluginEntry("nativePluginChannel", nativePluginChannel = new CordovaNativePluginChannel()));

        CordovaPluginLoader.buildInstance().loadExtra(this.getContext(), pluginManager);
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.showCustomView(view, callback);

        // getContext must return an Activity here or the cast throws. The current values are saved
        // before the new flags are applied so that hideCustomView can put them back.
        Activity ctx = (Activity) getContext();
        originalDecorViewUiVisibility = ctx.getWindow().getDecorView().getSystemUiVisibility();
        originalOrientation = ctx.getRequestedOrientation();
        ctx.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isShowCustomView = true;
    }

    @Override
    public void hideCustomView() {
        super.hideCustomView();
        // Without a prior showCustomView the saved fields are unset, so the window is left alone.
        if(!isShowCustomView) {
            return;
        }
        Activity ctx = (Activity) getContext();
        ctx.getWindow().getDecorView().setSystemUiVisibility(originalDecorViewUiVisibility);
        ctx.setRequestedOrientation(originalOrientation);
    }
}
