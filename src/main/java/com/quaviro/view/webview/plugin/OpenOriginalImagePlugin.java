/*
 * Opens page images in a media browser over a Flutter channel, reached by two routes. After each
 * page load, an injected script makes marked images call the linkImage JavaScript bridge with the
 * visible marked URLs and the clicked image's index. A long press on any image opens just that
 * image. Both routes end in openOriginalImage, which reads the LinkWebView stored by init.
 */
package com.quaviro.view.webview.plugin;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.nativeplugin.FlutterChannelUtil;
import com.quaviro.nativeplugin.plugins.iinterface.flutter.BrowseMultiMedia;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.view.webview.WebviewUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import java.util.Map;

public class OpenOriginalImagePlugin extends ILinkWebViewPlugin {

	@Override
	public void onCreate() {
		// The name linkImage must match window.linkImage in the injected script, or clicks reach
		// nothing.
		webView.addJavascriptInterface(new JavascriptObject(), "linkImage");
		cordovaHostViewEx.addSubWebViewClient(new AbstractWebViewClient() {
			@Override
			public void onPageFinished(IX5WebViewBase webView, String url) {
				super.onPageFinished(webView, url);
				// Only images whose open-browser attribute is present and empty get a click
				// handler. On click, an image is dropped if it or any ancestor has an inline
				// display of none. The index is the clicked image's place among those left: for
				// marked images A, hidden B and C, clicking C sends ["A","C"] and 1. The
				// DOMNodeInserted listener reruns the setup when inserted HTML contains an img
				// tag, so images added later are covered too.
				String jsStr = "var addClickForImgFunc = function() {\n" + "\tvar imgsTemp = document.getElementsByTagName('img');\n" + "\tvar openBrowserImgs = [];\n" + "\tfor (var i = 0,len = imgsTemp.length; i < len; i++) {\n"
						+ "\t\tvar img = imgsTemp[i];\n" + "\t\tif(img.getAttribute('open-browser') == \"\"){\n" + "\t\t\topenBrowserImgs.push(img);\n" + "\t\t}\n" + "\t}\n"
						+ "\tfor (var i = 0,len = openBrowserImgs.length; i < len; i++) {\n" + "\t\tvar img = openBrowserImgs[i];\n" + "\t\t(function () {\n" + "\t\t\timg.onclick = function () {\n"
						+ "\t\t\t\tvar imgs = [];\n" + "\t\t\t\tvar imgsTmp = openBrowserImgs;\n" + "\t\t\t\tfor (var i = 0, len = imgsTmp.length; i < len; i++) {\n"
						+ "\t\t\t\t\tvar img = imgsTmp[i];\n" + "\t\t\t\t\tvar parent = img;\n" + "\t\t\t\t\tvar isVisible=true;\n" + "\t\t\t\t\twhile(parent){\n"
						+ "\t\t\t\t\t\tif(parent.style.display=='none'){\n" + "\t\t\t\t\t\t\tisVisible=false;\n" + "\t\t\t\t\t\t\tbreak;\n" + "\t\t\t\t\t\t}\n"
						+ "\t\t\t\t\t\tparent = parent.parentElement;\n" + "\t\t\t\t\t}\n" + "\t\t\t\t\tif(isVisible){\n" + "\t\t\t\t\t\timgs.push(img);\n"
						+ "\t\t\t\t\t}\n" + "\t\t\t\t}\n" + "\t\t\t\tvar imgUrls = [];\n" + "\t\t\t\tvar index = 0;\n"
						+ "\t\t\t\tfor (var i = 0, len = imgs.length; i < len; i++) {\n" + "\t\t\t\t\tvar img = imgs[i];\n"
						+ "\t\t\t\t\tif (img == this) {\n" + "\t\t\t\t\t\tindex = i;\n" + "\t\t\t\t\t}\n"
						+ "\t\t\t\t\timgUrls.push(img.src);\n" + "\t\t\t\t}\n" + "\t\t\t\twindow.linkImage.openOriginalImage(imgUrls, index);\n"
						+ "\t\t\t\treturn true;\n" + "\t\t\t};\n" + "\t\t})();\n" + "\t}\n" + "}\n" + "document.addEventListener(\"DOMNodeInserted\",function(e) {\n"
						+ "\tif(!e.target.outerHTML)\n" + "\t\treturn;\n" + "\tif(e.target.outerHTML.indexOf(\"<img\") != -1){\n"
						+ "\t\taddClickForImgFunc();\n" + "\t}\n" + "});\n" + "addClickForImgFunc();";
				// This runs on each finished load because a newly loaded page has none of the
				// handlers.
				WebviewUtil.evaluateJavascript(OpenOriginalImagePlugin.this.webView, jsStr);
			}
		});
		initLongClick();
	}

	protected void initLongClick() {
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					IX5WebViewBase.HitTestResult result = webView.getHitTestResult();
					if(result==null)
						return false;
					int type = result.getType();
					// Both plain images and images inside links count. A long press anywhere else
					// returns false, leaving it to the web view's default handling.
					if (type == IX5WebViewBase.HitTestResult.IMAGE_TYPE || type == IX5WebViewBase.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						String imgUrl = result.getExtra();// 获取链接
						// Passes a one-item list at index 0. The true flag shows the options at
						// once, unlike the click route, which passes false.
						openOriginalImage(new String[]{imgUrl}, 0,true);
						return true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return false;
			}
		});

	}

	public void openOriginalImage(String[] imgUrls, int index, boolean isCheckOriginalOnOpen) {
		try {
			// Per-item operations are allowed only when the start parameters carry a non-empty
			// options array.
			boolean isAllowOperate = !ArrayUtil.isEmpty(linkWebView.startParams.options);
			BrowseMultiMedia.Params params = new BrowseMultiMedia.Params();
			params.index = index;
			params.showOptionOnInit=isCheckOriginalOnOpen;
			for (String url : imgUrls) {
				BrowseMultiMedia.Item item = new BrowseMultiMedia.Item();
				item.uri = url;
				item.type = BrowseMultiMedia.Item.MediaType.image;
				item.hasOperate = isAllowOperate;
				params.items.add(item);
			}
			// fastjson turns the params into a JSON object, which is cast to Map for the channel
			// call.
			FlutterChannelUtil.invokeFlutterMethod("link", "startMediaBrowser", (Map) JSON.toJSON(params));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public class JavascriptObject {
		@JavascriptInterface
		public void openOriginalImage(String[] imgUrls, int index) {
			OpenOriginalImagePlugin.this.openOriginalImage(imgUrls, index,false);
		}

	}
}
