/*
 * Adapts WebStorage.QuotaUpdater to the X5 QuotaUpdater so storage quota callbacks from the system
 * WebView can be answered with a new quota value.
 */
package com.quaviro.cordova.core.webview.webkit;

import android.webkit.WebStorage;

import com.tencent.smtt.export.external.interfaces.QuotaUpdater;

public class SystemQuotaUpdaterWrapper implements QuotaUpdater{

    private WebStorage.QuotaUpdater quotaUpdater;

    public SystemQuotaUpdaterWrapper(WebStorage.QuotaUpdater quotaUpdater) {
        this.quotaUpdater = quotaUpdater;
    }

    public WebStorage.QuotaUpdater getSysQuotaUpdater() {
        return quotaUpdater;
    }

    @Override
    public void updateQuota(long quota) {
        quotaUpdater.updateQuota(quota);
    }
}
