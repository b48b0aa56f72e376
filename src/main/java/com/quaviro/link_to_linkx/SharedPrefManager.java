/*
 * Lazily created singleton over a private preferences file, returning the stored name and password
 * strings, or null when a key is absent.
 */
package com.quaviro.link_to_linkx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版 Link 记住的登录账号与密码，迁移到 LinkX 时读取
 */
public class SharedPrefManager {
    private static final String PREF_NAME = "link_to_linkx";
    private static SharedPrefManager instance;
    private final SharedPreferences sharedPreferences;

    private SharedPrefManager(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is used, and its application context is what is kept.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefManager(context);
        }
        return instance;
    }

    public String getRememberName() {
        return sharedPreferences.getString("rememberName", null);
    }

    public String getRememberPwd() {
        return sharedPreferences.getString("rememberPwd", null);
    }
}
