/*
 * Base for web view plugins that also need the hosting LinkWebView, which init keeps after the
 * inherited setup.
 */
package com.quaviro.view.webview.plugin;

import android.content.Context;

import com.quaviro.appcontainer.cordova.CordovaHostViewEx;
import com.quaviro.appcontainer.cordova.plugin.IWebViewPlugin;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.view.webview.LinkWebView;

public abstract class ILinkWebViewPlugin extends IWebViewPlugin {
	protected LinkWebView linkWebView;

	public void init(Context ctx, IWebView webView,
			CordovaHostViewEx cordovaHostViewEx,LinkWebView linkWebView) {
		super.init(ctx, webView, cordovaHostViewEx);
		// Subclasses read this field, so it stays null until this init runs.
		this.linkWebView = linkWebView;
	}

}
