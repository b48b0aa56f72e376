/*
 * Adapts a platform android.webkit.WebView to the IWebView interface, whose signatures use X5
 * types, so the Cordova system engine can drive it through the same interface as an X5 view.
 * Nearly every method forwards straight to the wrapped view with the same arguments. Where the
 * interface hands in X5 listener or callback types, an anonymous platform listener is installed
 * that relays each event to the X5 object. Back-forward lists, settings and hit-test results go
 * the other way, inside wrapper objects. The view and the parent engine are fixed at construction,
 * and the engine is read only when a chrome client is installed.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaviro.cordova.core.webview.IWebView;
import com.quaviro.cordova.core.webview.WebChromeClientProxy;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardList;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Holds no state beyond the two references, so several wrappers around one view all act on that
 * same view.
 */
public class SystemWebViewWrapper implements IWebView {
    /**
     * Target of every delegating call; none of the forwarding methods checks it for null, so a
     * null view fails on the first call.
     */
    protected WebView webView;
    /**
     * Engine handed to WebChromeClientProxy.createSystemClient when a chrome client is set;
     * nothing else in this class reads it.
     */
    protected SystemWebViewEngine parentEngine;

    /**
     * Stores both references as given, without checks.
     */
    public SystemWebViewWrapper(SystemWebViewEngine parentEngine, WebView webView) {
        this.parentEngine = parentEngine;
        this.webView = webView;
    }

    /**
     * Gives callers direct access to the platform view for operations that IWebView does not
     * cover.
     */
    public WebView getWebView() {
        return webView;
    }

    public void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    public boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    public boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    /**
     * This and the other methods here that throw UnsupportedOperationException have no platform
     * mapping in this class, so callers going through IWebView must avoid them when this wrapper
     * is the implementation.
     */
    public boolean savePicture(Bundle b, File dest) {
        throw new UnsupportedOperationException();
    }

    public boolean restorePicture(Bundle b, File src) {
        throw new UnsupportedOperationException();
    }

    public void savePassword(String host, String username, String password) {
        webView.savePassword(host, username, password);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearView() {
        webView.clearView();
    }

    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    public void requestImageRef(Message msg) {
        webView.requestImageRef(msg);
    }

    public void clearFormData() {
        webView.clearFormData();
    }

    public boolean isPrivateBrowsingEnable() {
        throw new UnsupportedOperationException();
    }

    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    public void documentHasImages(Message response) {
        webView.documentHasImages(response);
    }

    public View getZoomControls() {
        throw new UnsupportedOperationException();
    }

    public boolean canZoomIn() {
        return webView.canZoomIn();
    }

    public boolean zoomIn() {
        return webView.zoomIn();
    }

    public boolean canZoomOut() {
        return webView.canZoomOut();
    }

    public boolean zoomOut() {
        return webView.zoomOut();
    }

    public void setMapTrackballToArrowKeys(boolean setMap) {
        webView.setMapTrackballToArrowKeys(setMap);
    }

    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    public int findAll(String find) {
        return webView.findAll(find);
    }

    public void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    public void clearMatches() {
        webView.clearMatches();
    }

    /**
     * Each call builds a fresh SystemWebBackForwardListWrapper around whatever the platform
     * returns, so two calls never yield the same object.
     */
    public IX5WebBackForwardList copyBackForwardList() {
        return new SystemWebBackForwardListWrapper(webView.copyBackForwardList());
    }

    /**
     * A new SystemWebSettingsWrapper is made on every call, so returned objects should not be
     * compared by identity.
     */
    public IX5WebSettings getSettings() {
        return new SystemWebSettingsWrapper(webView.getSettings());
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    /**
     * Installs a platform listener that relays every new picture. It passes this wrapper instead
     * of the platform WebView, so the X5 listener sees an IWebView. The X5 listener is
     * dereferenced only when a picture arrives, so a null one fails then rather than here.
     */
    public void setPictureListener(final IX5WebViewBase.PictureListener pictureListener) {
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                pictureListener.onNewPictureIfHaveContent(SystemWebViewWrapper.this, picture);
            }
        });
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void destroy() {
        webView.destroy();
    }

    public Bitmap getFavicon() {
        return webView.getFavicon();
    }

    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    public int getProgress() {
        return webView.getProgress();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    public void goForward() {
        webView.goForward();
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public boolean pageDown(boolean top, int unuse) {
        return webView.pageDown(top);
    }

    public boolean pageUp(boolean bottom, int unuse) {
        return webView.pageUp(bottom);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Same bridging pattern as the picture listener: the five download details reach the X5
     * listener unchanged, with contentLength kept as a long.
     */
    public void setDownloadListener(final DownloadListener downloadListener) {
        webView.setDownloadListener(new android.webkit.DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Only WebChromeClientProxy instances are accepted; any other IX5WebChromeClient makes the
     * cast throw ClassCastException. The proxy builds the platform client from parentEngine, and
     * that built client, not the object passed in, is what the view holds.
     */
    public void setWebChromeClient(IX5WebChromeClient client) {
        WebChromeClientProxy x5Proxy = (WebChromeClientProxy) client;
        WebChromeClient sysClient = x5Proxy.createSystemClient(parentEngine);
        webView.setWebChromeClient(sysClient);
    }

    public void setWebViewClient(IX5WebViewClient client) {
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public float getScale() {
        return webView.getScale();
    }

    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    public Picture capturePicture() {
        return webView.capturePicture();
    }

    public Object createPrintDocumentAdapter(String documentName) {
        return webView.createPrintDocumentAdapter(documentName);
    }

    public int getContentHeight() {
        return webView.getContentHeight();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public IX5WebBackForwardList restoreState(Bundle inState) {
        throw new UnsupportedOperationException();
    }

    public IX5WebBackForwardList saveState(Bundle outState) {
        throw new UnsupportedOperationException();
    }

    public void freeMemory() {
        webView.freeMemory();
    }

    public void saveWebArchive(String filename) {
        webView.saveWebArchive(filename);
    }

    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        webView.saveWebArchive(basename, autoname, callback);
    }

    public boolean showFindDialog(String text, boolean showIme) {
        return webView.showFindDialog(text, showIme);
    }

    /**
     * Relays each find result. activeMatchOrdinal, numberOfMatches and isDoneCounting pass through
     * unchanged, so the X5 listener sees the platform's own counts.
     */
    public void setFindListener(final IX5WebViewBase.FindListener findListener) {
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
            }
        });
    }

    /**
     * Returns null when the platform has no hit-test result. Otherwise it returns an adapter whose
     * getters read the captured platform result on each call, passing the type code and extra
     * string through without mapping.
     */
    public IX5WebViewBase.HitTestResult getHitTestResult() {
        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult == null) {
            return null;
        }
        // The anonymous adapter captures hitTestResult, which is why that local is declared final.
        return new IX5WebViewBase.HitTestResult() {
            @Override
            public int getType() {
                return hitTestResult.getType();
            }

            @Override
            public String getExtra() {
                return hitTestResult.getExtra();
            }
        };
    }

    public void dumpViewHierarchyWithProperties(BufferedWriter out, int level) {
        throw new UnsupportedOperationException();
    }

    public View findHierarchyView(String className, int hashCode) {
        throw new UnsupportedOperationException();
    }

    public void refreshPlugins(boolean reloadOpenPages) {
        throw new UnsupportedOperationException();
    }

    public void computeScroll() {
        webView.computeScroll();
    }

    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public View getView() {
        throw new UnsupportedOperationException();
    }

    public int getVisibleTitleHeight() {
        throw new UnsupportedOperationException();
    }

    public void setCertificate(SslCertificate certificate) {
        webView.setCertificate(certificate);
    }

    public int getContentWidth() {
        throw new UnsupportedOperationException();
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void evaluateJavascript(String script, final com.tencent.smtt.sdk.ValueCallback<String> x5Callback) {
        // The X5 callback is converted by createSysValueCallbackProxy, so a null callback reaches
        // the platform as null.
        webView.evaluateJavascript(script, createSysValueCallbackProxy(x5Callback));
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        webView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Static, so the conversion can be reused without a wrapper instance. It returns null for a
     * null input; otherwise it returns a platform callback that hands each received string to the
     * X5 callback. Because the parameter and return are raw types, the X5 callback's value type is
     * not checked at compile time.
     */
    public static ValueCallback createSysValueCallbackProxy(final com.tencent.smtt.sdk.ValueCallback x5Callback) {
        if (x5Callback == null) {
            return null;
        }
        return new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                x5Callback.onReceiveValue(s);
            }
        };
    }
}
