/*
 * Changes the locale of the given context's resources in place: it edits the current Configuration
 * and applies it with updateConfiguration. It returns nothing and creates no new context.
 */
package com.quaviro.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 切换 Context 资源使用的语言
 */
public class LanguageUtils {
    public static void attachBaseContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
