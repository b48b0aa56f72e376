/*
 * Presents the X5 engine's own WebSettings through the IX5WebSettings interface, the same
 * interface SystemWebSettingsWrapper implements for the platform engine. Unlike that wrapper, this
 * one forwards the app-cache, plugin state, plugins-enabled, nav dump, plugins path and overscroll
 * background settings instead of refusing them. Only setDefaultDatabasePath and setPluginEnabled
 * throw UnsupportedOperationException. Enums cross between the interface and the SDK by constant
 * name. The wrapper keeps no state, so getters report the SDK object's current values.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.sdk.WebSettings;

/**
 * X5 WebSettings 包装成 IX5WebSettings 接口
 */
public class X5WebSettingsWrapper implements IX5WebSettings {
    /**
     * Protected so subclasses can reach the SDK settings directly. It is assigned only by the
     * constructor, without a null check, so a null fails on the first forwarded call.
     */
    protected WebSettings webSettings;

    public X5WebSettingsWrapper(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    /**
     * Each plain setter forwards the value unchanged and returns nothing. Reading it back asks the
     * SDK object again through the matching getter.
     */
    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        webSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setSavePassword(boolean flag) {
        webSettings.setSavePassword(flag);
    }

    /**
     * Both setUserAgent overloads and setUserAgentString write the SDK's single agent string,
     * which getUserAgent and getUserAgentString both read.
     */
    @Override
    public void setUserAgent(String value) {
        webSettings.setUserAgentString(value);
    }

    /**
     * The boolean has no effect; this overload is the same as the one-argument form.
     */
    @Override
    public void setUserAgent(String value, boolean flag) {
        webSettings.setUserAgentString(value);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setAllowFileAccess(boolean flag) {
        webSettings.setAllowFileAccess(flag);
    }

    @Override
    public void setSupportZoom(boolean flag) {
        webSettings.setSupportZoom(flag);
    }

    @Override
    public void setBuiltInZoomControls(boolean flag) {
        webSettings.setBuiltInZoomControls(flag);
    }

    @Override
    public void setUseWideViewPort(boolean flag) {
        webSettings.setUseWideViewPort(flag);
    }

    @Override
    public void setSupportMultipleWindows(boolean flag) {
        webSettings.setSupportMultipleWindows(flag);
    }

    @Override
    public void setLoadWithOverviewMode(boolean flag) {
        webSettings.setLoadWithOverviewMode(flag);
    }

    /**
     * The three app-cache settings are forwarded to the SDK, whereas the platform wrapper throws
     * for them.
     */
    @Override
    public void setAppCacheEnabled(boolean flag) {
        webSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setAppCacheMaxSize(long value) {
        webSettings.setAppCacheMaxSize(value);
    }

    @Override
    public void setAppCachePath(String value) {
        webSettings.setAppCachePath(value);
    }

    /**
     * The database flag and path are forwarded separately, each with its own getter.
     */
    @Override
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    /**
     * Returns the SDK's flag as it now stands, not a value cached by the wrapper.
     */
    @Override
    public boolean getDatabaseEnabled() {
        return webSettings.getDatabaseEnabled();
    }

    @Override
    public void setDatabasePath(String value) {
        webSettings.setDatabasePath(value);
    }

    @Override
    public String getDatabasePath() {
        return webSettings.getDatabasePath();
    }

    /**
     * Throws on every call; only setDatabasePath sets a database path through this wrapper.
     */
    @Override
    public void setDefaultDatabasePath(boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String value) {
        webSettings.setGeolocationDatabasePath(value);
    }

    /**
     * There is no setter for mixed content mode here; the SDK's int is returned unchanged.
     */
    @Override
    public int getMixedContentMode() {
        return webSettings.getMixedContentMode();
    }

    @Override
    public String getUserAgent() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void setLayoutAlgorithm(IX5WebSettings.LayoutAlgorithm layoutAlgorithm) {
        // Converted by constant name, e.g. NORMAL to the SDK's NORMAL. A name present in only one
        // enum makes valueOf throw IllegalArgumentException.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(layoutAlgorithm.name()));
    }

    @Override
    public void setPluginState(IX5WebSettings.PluginState pluginState) {
        // Plugin state converts by name both ways, so the two enums must share constant names for
        // every value passed.
        webSettings.setPluginState(WebSettings.PluginState.valueOf(pluginState.name()));
    }

    @Override
    public IX5WebSettings.PluginState getPluginState() {
        return IX5WebSettings.PluginState.valueOf(webSettings.getPluginState().name());
    }

    @Override
    public void setTextSize(IX5WebSettings.TextSize textSize) {
        // Text size follows the same name mapping as layout algorithm and plugin state.
        webSettings.setTextSize(WebSettings.TextSize.valueOf(textSize.name()));
    }

    @Override
    public IX5WebSettings.TextSize getTextSize() {
        return IX5WebSettings.TextSize.valueOf(webSettings.getTextSize().name());
    }

    /**
     * Forwarded unchanged and read back unchanged by the matching getter.
     */
    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setDefaultTextEncodingName(String value) {
        webSettings.setDefaultTextEncodingName(value);
    }

    /**
     * Font sizes go through unchanged; no range check happens in this wrapper.
     */
    @Override
    public void setMinimumFontSize(int value) {
        webSettings.setMinimumFontSize(value);
    }

    @Override
    public void setMinimumLogicalFontSize(int value) {
        webSettings.setMinimumLogicalFontSize(value);
    }

    @Override
    public void setDefaultFontSize(int value) {
        webSettings.setDefaultFontSize(value);
    }

    @Override
    public void setDefaultFixedFontSize(int value) {
        webSettings.setDefaultFixedFontSize(value);
    }

    @Override
    public void setNavDump(boolean flag) {
        // Nav dump is forwarded, and getNavDump reads it back from the SDK.
        webSettings.setNavDump(flag);
    }

    @Override
    public void setLightTouchEnabled(boolean flag) {
        webSettings.setLightTouchEnabled(flag);
    }

    @Override
    public void setSaveFormData(boolean flag) {
        webSettings.setSaveFormData(flag);
    }

    /**
     * Forwarded unchanged; this class has no matching getter for it.
     */
    @Override
    public void setNeedInitialFocus(boolean flag) {
        webSettings.setNeedInitialFocus(flag);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // Universal and file-URL access are separate flags from plain file access and content
        // access, each forwarded on its own.
        webSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        webSettings.setAllowFileAccessFromFileURLs(flag);
    }

    @Override
    public void setCacheMode(int value) {
        // The int is passed as is, so it must be one of the SDK's cache-mode constants;
        // getCacheMode returns the same raw int.
        webSettings.setCacheMode(value);
    }

    /**
     * Throws on every call, while the plural setPluginsEnabled below is forwarded to the SDK.
     */
    @Override
    public void setPluginEnabled(boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUserAgentString(String value) {
        webSettings.setUserAgentString(value);
    }

    @Override
    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        webSettings.setBlockNetworkImage(flag);
    }

    @Override
    public void setRenderPriority(IX5WebSettings.RenderPriority renderPriority) {
        // Converted by constant name, like the other enums.
        webSettings.setRenderPriority(WebSettings.RenderPriority.valueOf(renderPriority.name()));
    }

    /**
     * Forwarded, and getPluginsEnabled reads it back; together with setPluginsPath, these are the
     * plugin settings the SDK accepts here.
     */
    @Override
    public void setPluginsEnabled(boolean flag) {
        webSettings.setPluginsEnabled(flag);
    }

    @Override
    public void setAllowContentAccess(boolean flag) {
        webSettings.setAllowContentAccess(flag);
    }

    @Override
    public boolean getAllowContentAccess() {
        return webSettings.getAllowContentAccess();
    }

    @Override
    public boolean getAllowFileAccess() {
        return webSettings.getAllowFileAccess();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return webSettings.getBuiltInZoomControls();
    }

    @Override
    public int getDefaultFixedFontSize() {
        return webSettings.getDefaultFixedFontSize();
    }

    /**
     * Font family getters and setters pass the family name strings unchanged in both directions.
     */
    @Override
    public String getCursiveFontFamily() {
        return webSettings.getCursiveFontFamily();
    }

    @Override
    public int getDefaultFontSize() {
        return webSettings.getDefaultFontSize();
    }

    @Override
    public String getDefaultTextEncodingName() {
        return webSettings.getDefaultTextEncodingName();
    }

    @Override
    public String getFantasyFontFamily() {
        return webSettings.getFantasyFontFamily();
    }

    @Override
    public String getFixedFontFamily() {
        return webSettings.getFixedFontFamily();
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return webSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return webSettings.getJavaScriptEnabled();
    }

    @Override
    public IX5WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // Converts the SDK's algorithm back by name; a constant the interface enum lacks makes
        // this throw.
        return IX5WebSettings.LayoutAlgorithm.valueOf(webSettings.getLayoutAlgorithm().name());
    }

    @Override
    public boolean getLightTouchEnabled() {
        return webSettings.getLightTouchEnabled();
    }

    @Override
    public int getMinimumFontSize() {
        return webSettings.getMinimumFontSize();
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return webSettings.getMinimumLogicalFontSize();
    }

    @Override
    public boolean getNavDump() {
        return webSettings.getNavDump();
    }

    @Override
    public boolean getPluginsEnabled() {
        return webSettings.getPluginsEnabled();
    }

    @Override
    public String getPluginsPath() {
        return webSettings.getPluginsPath();
    }

    @Override
    public String getSansSerifFontFamily() {
        return webSettings.getSansSerifFontFamily();
    }

    @Override
    public boolean getSaveFormData() {
        return webSettings.getSaveFormData();
    }

    @Override
    public boolean getSavePassword() {
        return webSettings.getSavePassword();
    }

    @Override
    public String getSerifFontFamily() {
        return webSettings.getSerifFontFamily();
    }

    @Override
    public String getStandardFontFamily() {
        return webSettings.getStandardFontFamily();
    }

    @Override
    public boolean supportMultipleWindows() {
        return webSettings.supportMultipleWindows();
    }

    @Override
    public boolean supportZoom() {
        return webSettings.supportZoom();
    }

    @Override
    public boolean getUseWideViewPort() {
        return webSettings.getUseWideViewPort();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return webSettings.getLoadsImagesAutomatically();
    }

    @Override
    public void setFantasyFontFamily(String value) {
        webSettings.setFantasyFontFamily(value);
    }

    @Override
    public void setFixedFontFamily(String value) {
        webSettings.setFixedFontFamily(value);
    }

    @Override
    public void setCursiveFontFamily(String value) {
        webSettings.setCursiveFontFamily(value);
    }

    @Override
    public int getCacheMode() {
        return webSettings.getCacheMode();
    }

    @Override
    public void setSansSerifFontFamily(String value) {
        webSettings.setSansSerifFontFamily(value);
    }

    @Override
    public void setSerifFontFamily(String value) {
        webSettings.setSerifFontFamily(value);
    }

    @Override
    public void setStandardFontFamily(String value) {
        webSettings.setStandardFontFamily(value);
    }

    /**
     * Network loads and network images are blocked by separate flags, each with its own getter.
     */
    @Override
    public void setBlockNetworkLoads(boolean flag) {
        webSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return webSettings.getBlockNetworkImage();
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return webSettings.getBlockNetworkLoads();
    }

    /**
     * Display of zoom controls is a separate flag from the built-in controls set by
     * setBuiltInZoomControls.
     */
    @Override
    public void setDisplayZoomControls(boolean flag) {
        webSettings.setDisplayZoomControls(flag);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return webSettings.getDisplayZoomControls();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return webSettings.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean flag) {
        webSettings.setEnableSmoothTransition(flag);
    }

    /**
     * Reads the smooth-transition flag that setEnableSmoothTransition writes.
     */
    @Override
    public boolean enableSmoothTransition() {
        return webSettings.enableSmoothTransition();
    }

    /**
     * Overscroll background is forwarded both ways here, whereas the platform wrapper throws for
     * it.
     */
    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean flag) {
        webSettings.setUseWebViewBackgroundForOverscrollBackground(flag);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return webSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setTextZoom(int value) {
        // Passed unchanged to the SDK; getTextZoom returns the SDK's value.
        webSettings.setTextZoom(value);
    }

    @Override
    public int getTextZoom() {
        return webSettings.getTextZoom();
    }

    @Override
    public void setDefaultZoom(IX5WebSettings.ZoomDensity zoomDensity) {
        // Zoom density converts by name both ways, e.g. MEDIUM to MEDIUM. A name in only one enum
        // throws IllegalArgumentException.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(zoomDensity.name()));
    }

    @Override
    public IX5WebSettings.ZoomDensity getDefaultZoom() {
        return IX5WebSettings.ZoomDensity.valueOf(webSettings.getDefaultZoom().name());
    }

    @Override
    public void setPluginsPath(String value) {
        // Forwarded to the SDK; getPluginsPath reads it back.
        webSettings.setPluginsPath(value);
    }

    /**
     * DOM storage is read back from the SDK; it is set by setDomStorageEnabled above.
     */
    @Override
    public boolean getDomStorageEnabled() {
        return webSettings.getDomStorageEnabled();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return webSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        // The media-playback gesture requirement passes through unchanged in both directions.
        webSettings.setMediaPlaybackRequiresUserGesture(flag);
    }

    @Override
    public void setSafeBrowsingEnabled(boolean flag) {
        // Safe browsing is forwarded to the SDK unchanged, as the platform wrapper does for its
        // engine.
        webSettings.setSafeBrowsingEnabled(flag);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return webSettings.getSafeBrowsingEnabled();
    }
}
