/*
 * Adapts the SDK WebStorage.QuotaUpdater to the exported QuotaUpdater interface, passing each
 * requested quota through unchanged, while getX5QuotaUpdater returns the original.
 */
package com.quaviro.cordova.core.webview.x5;

import com.tencent.smtt.export.external.interfaces.QuotaUpdater;
import com.tencent.smtt.sdk.WebStorage;

public class X5QuotaUpdaterWrapper implements QuotaUpdater {
    private WebStorage.QuotaUpdater quotaUpdater;

    public X5QuotaUpdaterWrapper(WebStorage.QuotaUpdater quotaUpdater) {
        this.quotaUpdater = quotaUpdater;
    }

    public WebStorage.QuotaUpdater getX5QuotaUpdater() {
        return quotaUpdater;
    }

    public void updateQuota(long quota) {
        quotaUpdater.updateQuota(quota);
    }
}
