/*
 * Presents an Android platform WebSettings through the X5 IX5WebSettings interface, so code
 * written against that interface can drive the platform WebView settings. Almost every method
 * forwards to the wrapped object with the same argument. Enums are converted by constant name in
 * both directions. Features with no counterpart on the platform object throw
 * UnsupportedOperationException. The wrapper holds no state of its own, so every getter reports
 * what the platform settings currently hold.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.webkit.WebSettings;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

/**
 * 系统 WebSettings 包装成 X5 接口
 */
public class SystemWebSettingsWrapper implements IX5WebSettings {
    /**
     * Protected so subclasses can reach the platform settings directly. It is set once by the
     * constructor and never replaced here; there is no null check, so a null argument fails on the
     * first forwarded call.
     */
    protected WebSettings webSettings;

    public SystemWebSettingsWrapper(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    /**
     * Plain setters like this one forward the flag and return nothing. Reading a value back goes
     * through the matching getter, which asks the platform object again.
     */
    public void setLoadsImagesAutomatically(boolean flag) {
        webSettings.setLoadsImagesAutomatically(flag);
    }

    public void setSavePassword(boolean flag) {
        webSettings.setSavePassword(flag);
    }

    /**
     * Both setUserAgent overloads and setUserAgentString write the same platform agent string, and
     * getUserAgent and getUserAgentString read it back.
     */
    public void setUserAgent(String value) {
        webSettings.setUserAgentString(value);
    }

    /**
     * The boolean has no effect; this overload behaves exactly like the one-argument form.
     */
    public void setUserAgent(String value, boolean flag) {
        webSettings.setUserAgentString(value);
    }

    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    /**
     * File access, universal and file-URL access, and content access are independent flags here,
     * each forwarded on its own.
     */
    public void setAllowFileAccess(boolean flag) {
        webSettings.setAllowFileAccess(flag);
    }

    public void setSupportZoom(boolean flag) {
        webSettings.setSupportZoom(flag);
    }

    public void setBuiltInZoomControls(boolean flag) {
        webSettings.setBuiltInZoomControls(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        webSettings.setUseWideViewPort(flag);
    }

    public void setSupportMultipleWindows(boolean flag) {
        webSettings.setSupportMultipleWindows(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        webSettings.setLoadWithOverviewMode(flag);
    }

    /**
     * The three app-cache methods throw on every call, so callers must not use app-cache settings
     * on the platform engine through this wrapper.
     */
    public void setAppCacheEnabled(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setAppCacheMaxSize(long value) {
        throw new UnsupportedOperationException();
    }

    public void setAppCachePath(String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * The enabled flag and the path are forwarded as separate settings, each with its own getter.
     */
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }

    public void setDatabasePath(String value) {
        webSettings.setDatabasePath(value);
    }

    public String getDatabasePath() {
        return webSettings.getDatabasePath();
    }

    /**
     * Throws on every call; only setDatabasePath sets a database path through this wrapper.
     */
    public void setDefaultDatabasePath(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    public void setGeolocationDatabasePath(String value) {
        webSettings.setGeolocationDatabasePath(value);
    }

    /**
     * Only a getter exists for mixed content mode here; the int is the platform's own constant,
     * returned unchanged.
     */
    public int getMixedContentMode() {
        return webSettings.getMixedContentMode();
    }

    public String getUserAgent() {
        return webSettings.getUserAgentString();
    }

    public void setLayoutAlgorithm(IX5WebSettings.LayoutAlgorithm layoutAlgorithm) {
        // Maps by constant name, e.g. NORMAL to WebSettings.LayoutAlgorithm.NORMAL. A name present
        // only in the X5 enum makes valueOf throw IllegalArgumentException.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(layoutAlgorithm.name()));
    }

    /**
     * Plugin state has no platform counterpart here, so both the setter and the getter throw.
     */
    public void setPluginState(IX5WebSettings.PluginState pluginState) {
        throw new UnsupportedOperationException();
    }

    public IX5WebSettings.PluginState getPluginState() {
        throw new UnsupportedOperationException();
    }

    public void setTextSize(IX5WebSettings.TextSize textSize) {
        // Text size maps by name in both directions, and the getter converts the platform value
        // back to the X5 enum the same way.
        webSettings.setTextSize(WebSettings.TextSize.valueOf(textSize.name()));
    }

    public IX5WebSettings.TextSize getTextSize() {
        return IX5WebSettings.TextSize.valueOf(webSettings.getTextSize().name());
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDefaultTextEncodingName(String value) {
        webSettings.setDefaultTextEncodingName(value);
    }

    /**
     * Font sizes are passed through unchanged, with no range check in this wrapper.
     */
    public void setMinimumFontSize(int value) {
        webSettings.setMinimumFontSize(value);
    }

    public void setMinimumLogicalFontSize(int value) {
        webSettings.setMinimumLogicalFontSize(value);
    }

    public void setDefaultFontSize(int value) {
        webSettings.setDefaultFontSize(value);
    }

    public void setDefaultFixedFontSize(int value) {
        webSettings.setDefaultFixedFontSize(value);
    }

    /**
     * Throws on every call, as does getNavDump.
     */
    public void setNavDump(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setLightTouchEnabled(boolean flag) {
        webSettings.setLightTouchEnabled(flag);
    }

    public void setSaveFormData(boolean flag) {
        webSettings.setSaveFormData(flag);
    }

    /**
     * Forwarded unchanged; there is no getter for this flag in the class.
     */
    public void setNeedInitialFocus(boolean flag) {
        webSettings.setNeedInitialFocus(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        webSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        webSettings.setAllowFileAccessFromFileURLs(flag);
    }

    /**
     * The int goes through unchanged, so it must be one of the platform WebSettings cache-mode
     * constants such as LOAD_DEFAULT.
     */
    public void setCacheMode(int value) {
        webSettings.setCacheMode(value);
    }

    /**
     * Throws, as do setPluginsEnabled, getPluginsEnabled, setPluginsPath and getPluginsPath; none
     * of the plugin settings reach the platform object.
     */
    public void setPluginEnabled(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setUserAgentString(String value) {
        webSettings.setUserAgentString(value);
    }

    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    public void setBlockNetworkImage(boolean flag) {
        webSettings.setBlockNetworkImage(flag);
    }

    public void setRenderPriority(IX5WebSettings.RenderPriority renderPriority) {
        // Render priority is converted by constant name, so it needs the same name in both enums.
        webSettings.setRenderPriority(WebSettings.RenderPriority.valueOf(renderPriority.name()));
    }

    public void setPluginsEnabled(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public void setAllowContentAccess(boolean flag) {
        webSettings.setAllowContentAccess(flag);
    }

    public boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    public boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    public boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    public int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    /**
     * Font family getters and setters pass the family name strings unchanged in both directions.
     */
    public String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    public int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    public String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    public String getFantasyFontFamily() {
        return webSettings.getFantasyFontFamily();
    }

    public String getFixedFontFamily() {
        return webSettings.getFixedFontFamily();
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    /**
     * Converts the platform algorithm back by name; it throws if the platform reports a constant
     * the X5 enum lacks.
     */
    public IX5WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return IX5WebSettings.LayoutAlgorithm.valueOf(webSettings.getLayoutAlgorithm().name());
    }

    public boolean getLightTouchEnabled() {
        return webSettings.getLightTouchEnabled();
    }

    public int getMinimumFontSize() {
        return webSettings.getMinimumFontSize();
    }

    public int getMinimumLogicalFontSize() {
        return webSettings.getMinimumLogicalFontSize();
    }

    public boolean getNavDump() {
        throw new UnsupportedOperationException();
    }

    public boolean getPluginsEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * Always throws; there is no plugins path on the platform side.
     */
    public String getPluginsPath() {
        throw new UnsupportedOperationException();
    }

    public String getSansSerifFontFamily() {
        return webSettings.getSansSerifFontFamily();
    }

    public boolean getSaveFormData() {
        return webSettings.getSaveFormData();
    }

    public boolean getSavePassword() {
        return webSettings.getSavePassword();
    }

    public String getSerifFontFamily() {
        return webSettings.getSerifFontFamily();
    }

    public String getStandardFontFamily() {
        return webSettings.getStandardFontFamily();
    }

    public boolean supportMultipleWindows() {
        return webSettings.supportMultipleWindows();
    }

    public boolean supportZoom() {
        return webSettings.supportZoom();
    }

    public boolean getUseWideViewPort() {
        return webSettings.getUseWideViewPort();
    }

    public boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }

    public void setFantasyFontFamily(String value) {
        webSettings.setFantasyFontFamily(value);
    }

    public void setFixedFontFamily(String value) {
        webSettings.setFixedFontFamily(value);
    }

    public void setCursiveFontFamily(String value) {
        webSettings.setCursiveFontFamily(value);
    }

    /**
     * Returns the raw platform cache-mode int, in the same form setCacheMode accepted.
     */
    public int getCacheMode() {
        return webSettings.getCacheMode();
    }

    public void setSansSerifFontFamily(String value) {
        webSettings.setSansSerifFontFamily(value);
    }

    public void setSerifFontFamily(String value) {
        webSettings.setSerifFontFamily(value);
    }

    public void setStandardFontFamily(String value) {
        webSettings.setStandardFontFamily(value);
    }

    /**
     * Blocking network loads and blocking network images are separate flags, each with its own
     * getter below.
     */
    public void setBlockNetworkLoads(boolean flag) {
        webSettings.setBlockNetworkLoads(flag);
    }

    public boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    public boolean getBlockNetworkLoads() {
        return webSettings.getBlockNetworkLoads();
    }

    public void setDisplayZoomControls(boolean flag) {
        webSettings.setDisplayZoomControls(flag);
    }

    public boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }

    public boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    public void setEnableSmoothTransition(boolean flag) {
        webSettings.setEnableSmoothTransition(flag);
    }

    public boolean enableSmoothTransition() {
        return webSettings.enableSmoothTransition();
    }

    /**
     * Both overscroll-background methods throw without asking the platform object.
     */
    public void setUseWebViewBackgroundForOverscrollBackground(boolean flag) {
        throw new UnsupportedOperationException();
    }

    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        throw new UnsupportedOperationException();
    }

    /**
     * The value is a percentage, with 100 meaning unscaled text, e.g. 150 draws text at one and a
     * half times its size.
     */
    public void setTextZoom(int value) {
        webSettings.setTextZoom(value);
    }

    public int getTextZoom() {
        return webSettings.getTextZoom();
    }

    public void setDefaultZoom(IX5WebSettings.ZoomDensity zoomDensity) {
        // Zoom density maps by name both ways, e.g. MEDIUM to MEDIUM. A name missing on either
        // side throws IllegalArgumentException.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(zoomDensity.name()));
    }

    public IX5WebSettings.ZoomDensity getDefaultZoom() {
        return IX5WebSettings.ZoomDensity.valueOf(webSettings.getDefaultZoom().name());
    }

    public void setPluginsPath(String value) {
        throw new UnsupportedOperationException();
    }

    public boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }

    /**
     * The media-playback gesture requirement is a plain boolean passed through in both directions.
     */
    public boolean getMediaPlaybackRequiresUserGesture() {
        return webSettings.getMediaPlaybackRequiresUserGesture();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        webSettings.setMediaPlaybackRequiresUserGesture(flag);
    }

    /**
     * Safe browsing is forwarded unchanged in both directions.
     */
    public void setSafeBrowsingEnabled(boolean flag) {
        webSettings.setSafeBrowsingEnabled(flag);
    }

    public boolean getSafeBrowsingEnabled() {
        return webSettings.getSafeBrowsingEnabled();
    }
}
