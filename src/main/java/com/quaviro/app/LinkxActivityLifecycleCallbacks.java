/*
 * When the application has a chosen locale, applies it to the resources of every newly created
 * activity. Every other lifecycle callback is empty.
 */
package com.quaviro.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 新打开的页面使用应用当前语言(link.onLocaleChanged 设置)
 */
public class LinkxActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null locale leaves the activity on the system language. Otherwise the Configuration is
        // edited in place and reapplied, as in LanguageUtils.
        if (LinkxApplication.instance.locale != null) {
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(LinkxApplication.instance.locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * The remaining callbacks exist only to satisfy the interface.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
