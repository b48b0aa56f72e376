package com.quaviro.view.webview.plugin;

import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class ClosePlugin extends ILinkWebViewPlugin{

	@Override
	public void onCreate() {
		cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(IX5WebViewBase view,
					String url) {
			
				if(url.startsWith("link://close")){
					linkWebView.onClose();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

}
