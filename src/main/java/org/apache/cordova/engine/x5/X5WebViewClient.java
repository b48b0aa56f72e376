/*
 * Relays X5 page-loading events to the Cordova engine client and filters resource requests. A page
 * start resets the bridge and marks a load in progress. That flag lets one finish event through
 * per load, with about: URLs always passing, and drops errors that arrive outside a load. Requests
 * must pass the plugin manager's allow list first. URLs that the resource API remaps are then
 * served from the remapped location.
 */
package org.apache.cordova.engine.x5;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;

import java.io.IOException;

/**
 * X5 页面事件转给 cordova：页面开始/结束、错误、跳转拦截和资源重映射
 */
public class X5WebViewClient extends WebViewClient {
    private static final String TAG = "X5WebViewClient";

    protected final X5WebViewEngine parentEngine;
    protected boolean isCurrentlyLoading;

    public X5WebViewClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The client's answer is returned unchanged: true stops the WebView from loading the URL
        // itself.
        return parentEngine.client.onNavigationAttempt(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isCurrentlyLoading = true;
        parentEngine.bridge.reset();
        parentEngine.client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Example: a second finish for the same page finds the flag already cleared and returns,
        // while an about: URL is reported even without a preceding page start.
        if (!isCurrentlyLoading && !url.startsWith("about:")) {
            return;
        }
        isCurrentlyLoading = false;
        parentEngine.client.onPageFinishedLoading(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors that arrive outside a load, such as after the page already finished, are not
        // passed on.
        if (!isCurrentlyLoading) {
            return;
        }
        LOG.d(TAG, "X5WebViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl);
        parentEngine.client.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            if (!parentEngine.pluginManager.shouldAllowRequest(url)) {
                LOG.w(TAG, "URL blocked by allow list: " + url);
                // A null stream gives the page an empty text response in place of the blocked
                // resource.
                return new WebResourceResponse("text/plain", "UTF-8", null);
            }
            CordovaResourceApi resourceApi = parentEngine.resourceApi;
            Uri origUri = Uri.parse(url);
            Uri remappedUri = resourceApi.remapUri(origUri);
            // Only a changed URI is opened here; returning null lets X5 load the original URL
            // itself.
            if (!origUri.equals(remappedUri)) {
                CordovaResourceApi.OpenForReadResult result = resourceApi.openForRead(remappedUri, true);
                return new WebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
            }
            return null;
        } catch (IOException e) {
            LOG.e(TAG, "Error occurred while loading a file (returning a 404).", e);
            // A failed read is answered with the same empty text response as a blocked URL.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request form is reduced to its URL, so both overloads go through one filter.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
}
