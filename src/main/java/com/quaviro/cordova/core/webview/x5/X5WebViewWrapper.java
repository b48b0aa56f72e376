/*
 * Exposes a Tencent X5 WebView through the engine-neutral IWebView interface, mostly by forwarding
 * each call with the same arguments to the wrapped view and returning its result. Where the two
 * APIs use different types, it adapts them: back-forward lists, settings and hit-test results come
 * back in fresh wrapper objects, and picture, download and value callbacks are bridged with small
 * anonymous adapters. getWebView lets code holding only the wrapper, such as
 * X5WebViewClientWrapper's core client, get the raw view back. The wrapper keeps no state of its
 * own beyond the view and the engine, and the engine is used only when a chrome client is
 * installed.
 */
package com.quaviro.cordova.core.webview.x5;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardList;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

import org.apache.cordova.engine.x5.X5WebViewEngine;

public class X5WebViewWrapper implements IWebView {

    /**
     * The view every call delegates to. It is set once in the constructor and not reassigned in
     * this class, so a wrapper stays tied to one view.
     */
    protected WebView webView;
    /**
     * Read only by setWebChromeClient, where it is given to the proxy to build the X5 chrome
     * client.
     */
    protected X5WebViewEngine parentEngine;

    /**
     * Neither argument is checked; a null webView makes most later calls throw
     * NullPointerException.
     */
    public X5WebViewWrapper(X5WebViewEngine parentEngine, WebView webView) {
        this.parentEngine = parentEngine;
        this.webView = webView;
    }

    /**
     * Used by X5WebViewClientWrapper's core client to unwrap a wrapper before calling
     * X5WebViewClient; returns the same view that was passed to the constructor.
     */
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    @Override
    public boolean savePicture(Bundle b, File dest) {
        return webView.savePicture(b, dest);
    }

    @Override
    public boolean restorePicture(Bundle b, File src) {
        return webView.restorePicture(b, src);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        webView.savePassword(host, username, password);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void clearView() {
        webView.clearView();
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        webView.requestImageRef(msg);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public boolean isPrivateBrowsingEnable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public void documentHasImages(Message response) {
        webView.documentHasImages(response);
    }

    @Override
    public View getZoomControls() {
        return webView.getZoomControls();
    }

    @Override
    public boolean canZoomIn() {
        return webView.canZoomIn();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return webView.canZoomOut();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public void setMapTrackballToArrowKeys(boolean setMap) {
        webView.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public int findAll(String find) {
        return webView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    /**
     * Allocates a new X5WebBackForwardListWrapper on each call, so two calls never return the same
     * wrapper object.
     */
    @Override
    public IX5WebBackForwardList copyBackForwardList() {
        return new X5WebBackForwardListWrapper(webView.copyBackForwardList());
    }

    /**
     * Likewise builds a new X5WebSettingsWrapper per call around the view's settings, so callers
     * comparing settings wrappers by identity see a different one each time.
     */
    @Override
    public IX5WebSettings getSettings() {
        return new X5WebSettingsWrapper(webView.getSettings());
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    /**
     * The X5 listener receives the raw WebView, but the caller's listener is given this wrapper
     * instead, which keeps callers on the IWebView side. The listener is captured as passed, so a
     * null listener fails only when the first picture arrives.
     */
    @Override
    public void setPictureListener(final IX5WebViewBase.PictureListener listener) {
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
                listener.onNewPictureIfHaveContent(X5WebViewWrapper.this, picture);
            }
        });
    }

    @Override
    public void setWebViewClient(IX5WebViewClient webViewClient) {
        // intentionally does nothing
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void destroy() {
        // The wrapper keeps its reference after this, so getWebView still returns the destroyed
        // view and further calls reach a destroyed WebView.
        webView.destroy();
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    /**
     * Follows the WebView convention: negative steps move back and positive steps move forward.
     * canGoBackOrForward checks the same step count beforehand.
     */
    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public boolean pageDown(boolean dir, int x) {
        return webView.pageDown(dir);
    }

    @Override
    public boolean pageUp(boolean dir, int x) {
        return webView.pageUp(dir);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    /**
     * Bridges the X5 SDK's own listener type to the interface type, passing all five arguments
     * through in order. A null listener likewise fails only when the first download starts.
     */
    @Override
    public void setDownloadListener(final DownloadListener listener) {
        webView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                listener.onDownloadStart(url, s1, s2, s3, l);
            }
        });
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Precondition: webChromeClient must be a WebChromeClientProxy, otherwise the cast throws
     * ClassCastException. A null argument passes the cast and then throws NullPointerException on
     * createX5Client. The X5 client is built for parentEngine.
     */
    @Override
    public void setWebChromeClient(IX5WebChromeClient webChromeClient) {
        WebChromeClientProxy proxy = (WebChromeClientProxy) webChromeClient;
        webView.setWebChromeClient(proxy.createX5Client(this.parentEngine));
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public Object createPrintDocumentAdapter(String documentName) {
        return webView.createPrintDocumentAdapter(documentName);
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void postUrl(String url, byte[] data) {
        webView.postUrl(url, data);
    }

    @Override
    public IX5WebBackForwardList restoreState(Bundle b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IX5WebBackForwardList saveState(Bundle b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void freeMemory() {
        webView.freeMemory();
    }

    @Override
    public void saveWebArchive(String filename) {
        webView.saveWebArchive(filename);
    }

    /**
     * Converts the platform ValueCallback into the X5 type; a null callback stays null rather than
     * becoming an adapter.
     */
    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        webView.saveWebArchive(basename, autoname, createX5ValueCallbackProxy(callback));
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return webView.showFindDialog(text, showIme);
    }

    @Override
    public void setFindListener(IX5WebViewBase.FindListener listener) {
        webView.setFindListener(listener);
    }

    /**
     * Returns null when the view has no hit-test result. Otherwise it returns an adapter whose
     * getters read the captured result on each call, so the type and extra reflect that one result
     * object, not any later hit test.
     */
    @Override
    public IX5WebViewBase.HitTestResult getHitTestResult() {
        // Queried once up front so that the null check and the adapter both work on the same
        // object.
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if(hitTestResult == null) {
            return null;
        }

        IX5WebViewBase.HitTestResult wrapper = new IX5WebViewBase.HitTestResult() {
            @Override
            public String getExtra() {
                return hitTestResult.getExtra();
            }

            @Override
            public int getType() {
                return hitTestResult.getType();
            }
        };
        return wrapper;
    }

    @Override
    public void dumpViewHierarchyWithProperties(BufferedWriter out, int level) {
        webView.dumpViewHierarchyWithProperties(out, level);
    }

    @Override
    public View findHierarchyView(String className, int hashCode) {
        return webView.findHierarchyView(className, hashCode);
    }

    @Override
    public void refreshPlugins(boolean reloadOpenPages) {
        webView.refreshPlugins(reloadOpenPages);
    }

    @Override
    public void computeScroll() {
        webView.computeScroll();
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public View getView() {
        return webView.getView();
    }

    @Override
    public int getVisibleTitleHeight() {
        return webView.getVisibleTitleHeight();
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        webView.setCertificate(certificate);
    }

    @Override
    public int getContentWidth() {
        return webView.getContentWidth();
    }

    @Override
    public IX5WebViewExtension getX5WebViewExtension() {
        return webView.getX5WebViewExtension();
    }

    @Override
    public void evaluateJavascript(String script, final com.tencent.smtt.sdk.ValueCallback<String> result) {
        webView.evaluateJavascript(script, result);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    /**
     * Static helper used by saveWebArchive. It returns null for null input so the view receives no
     * callback; otherwise it returns an adapter that hands each String value to vc unchanged.
     */
    public static com.tencent.smtt.sdk.ValueCallback createX5ValueCallbackProxy(ValueCallback vc) {
        if(vc == null) return null;

        com.tencent.smtt.sdk.ValueCallback proxy = new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                vc.onReceiveValue(s);
            }
        };
        return proxy;
    }

}
