/*
 * A header bar bound to a LinkWebView. It takes the current URL from it, shows page titles as they
 * arrive, and closes the web view along with the header. initWithLinkWebView must run before
 * onClose, because onClose calls into the stored linkWebView.
 */
package com.quaviro.view.webview.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quaviro.cordova.core.webview.AbstractWebChromeClient;
import com.quaviro.cordova.core.webview.AbstractWebViewClient;
import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.view.HeaderView;
import com.quaviro.view.webview.LinkWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class WebHeaderView extends HeaderView {

    protected LinkWebView linkWebView;

    public WebHeaderView(Context context) {
        super(context);
    }

    public WebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initWithLinkWebView(LinkWebView linkWebView) {
        // Lets the base header ask for the web view's current URL on demand, rather than holding a
        // copy.
        setHeaderBody(new IHeaderBody() {
            @Override
            public String getCurrentUrl() {
                return linkWebView.getCurrentUrl();
            }
        });
        this.linkWebView = linkWebView;
        IWebView webView = this.linkWebView.webView;
        this.linkWebView.addSubWebChromeClient(new AbstractWebChromeClient() {
            @Override
            public void onReceivedTitle(IX5WebViewBase webView, String title) {
                super.onReceivedTitle(webView, title);
                if (TextUtils.isEmpty(title) == false
                        && (("http://" + title).equals(linkWebView.getCurrentUrl())
                        || ("https://" + title).equals(linkWebView.getCurrentUrl()))) {
                    title = null;
                }
                // Titles containing uam/publicMessage or text/html are treated as unusable and
                // dropped as well.
                if (!TextUtils.isEmpty(title) && (title.contains("uam/publicMessage") || title.contains("text/html"))) {
                    title = null;
                }
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else if (TextUtils.isEmpty(titleView.getText().toString())) {
                    titleView.setText(linkWebView.getFirstUrl());
                }
            }
        });
        this.linkWebView.addSubWebViewClient(new AbstractWebViewClient() {
            @Override
            public void onPageStarted(IX5WebViewBase view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page load clears the close-click interceptor, so one set by a previous
                // page does not carry over.
                onCloseClickIntercept = null;
            }
        });
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Closing the header also closes the bound web view, after the base class has done its own
        // close handling.
        linkWebView.onClose();
    }
}
