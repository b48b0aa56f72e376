// Replacement for Cordova 2.6 (org.apache.cordova260): the WebChromeClient that knows its CordovaInterface and CordovaWebView.
package org.apache.cordova260;

import android.webkit.WebChromeClient;

import org.apache.cordova260.api.CordovaInterface;

public class CordovaChromeClient extends WebChromeClient {

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.appView = webView;
    }
}
