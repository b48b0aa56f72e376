/*
 * Defines how the two kinds of Cordova web view engine are built, one on the platform
 * SystemWebView and one on X5WebView, so that each engine can receive chrome and view clients made
 * by the given proxies. The nested default builds the view, wraps it in its engine with the
 * preferences, then asks each non-null proxy for a client bound to that engine and installs it on
 * the view.
 */
package com.quaviro.cordova.core.webview;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.x5.X5WebView;
import org.apache.cordova.engine.x5.X5WebViewEngine;

public interface ICordovaWebviewEngineConfig {

    public SystemWebViewEngine sysWebViewEngine(Context context, CordovaPreferences preferences,
                                                WebChromeClientProxy chromeClientProxy,
                                                WebViewClientProxy viewClientProxy);

    public X5WebViewEngine x5WebViewEngine(Context context, CordovaPreferences preferences,
                                           WebChromeClientProxy chromeClientProxy,
                                           WebViewClientProxy viewClientProxy);

    public static class DefaultCordovaWebviewEngineConfig implements ICordovaWebviewEngineConfig {

        @Override
        public SystemWebViewEngine sysWebViewEngine(Context context, CordovaPreferences preferences,
                                                    WebChromeClientProxy chromeClientProxy,
                                                    WebViewClientProxy viewClientProxy) {
            try {
                SystemWebView systemWebView = new SystemWebView(context);
                // The engine is created before the clients because each proxy's factory takes the
                // engine as its argument.
                SystemWebViewEngine systemWebViewEngine = new SystemWebViewEngine(systemWebView, preferences);
                // A null proxy only skips its own client, so either proxy may be null
                // independently.
                if (chromeClientProxy != null) {
                    systemWebView.setWebChromeClient(chromeClientProxy.createSystemClient(systemWebViewEngine));
                }

                if (viewClientProxy != null) {
                    systemWebView.setWebViewClient(viewClientProxy.createSystemClient(systemWebViewEngine));
                }
                return systemWebViewEngine;
            } catch (Exception e) {
                throw new RuntimeException("Failed to create webview. ", e);
            }
        }

        @Override
        public X5WebViewEngine x5WebViewEngine(Context context, CordovaPreferences preferences,
                                               WebChromeClientProxy chromeClientProxy,
                                               WebViewClientProxy viewClientProxy) {
            try {
                X5WebView x5WebView = new X5WebView(context);
                // Same order as the system path: view, then engine, then the two optional clients
                // from the proxies' X5 factories.
                X5WebViewEngine x5WebViewEngine = new X5WebViewEngine(x5WebView, preferences);
                if (chromeClientProxy != null) {
                    x5WebView.setWebChromeClient(chromeClientProxy.createX5Client(x5WebViewEngine));
                }

                if (viewClientProxy != null) {
                    x5WebView.setWebViewClient(viewClientProxy.createX5Client(x5WebViewEngine));
                }

                return x5WebViewEngine;
            } catch (Exception e) {
                throw new RuntimeException("Failed to create webview. ", e);
            }
        }
    }
}
