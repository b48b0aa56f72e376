/*
 * Answers the container's host queries from LinkxApplication.instance and the theme cache, and
 * runs action expressions through ActionInvokerManager.
 */
package com.quaviro.app;

import android.content.Context;

import bingo.link.action.ActionInvokeContext;
import bingo.link.action.ActionInvokerManager;
import bingo.link.api.IEnterpriseModel;
import bingo.link.api.ILinkApi;

import com.quaviro.res.ThemeCache;
import com.quaviro.utils.PackageUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 宿主 Linkx 提供给容器的接口实现
 */
public class LinkApi implements ILinkApi {

    @Override
    public Context getAppApplicationInstance() {
        return LinkxApplication.instance;
    }

    @Override
    public String getUserAgent() {
        Context context = getAppApplicationInstance();
        // The leading space separates this text when it is appended to another agent string;
        // versionName 1.2.0 and package a.b give " Linkx/1.2.0 (a.b)".
        return " Linkx/" + PackageUtil.getPackageInfo(context, context.getPackageName()).versionName + " (" + context.getPackageName() + ")";
    }

    /**
     * 宿主中没有保存企业信息
     */
    @Override
    public IEnterpriseModel getEnterpriseInfo() {
        return null;
    }

    @Override
    public Locale getAppLocale() {
        return LinkxApplication.instance.locale;
    }

    @Override
    public String getAppLocaleString() {
        return LinkxApplication.instance.localeString;
    }

    @Override
    public void invokeAction(String actionExp, Map extraData) {
        ActionInvokeContext ctx = new ActionInvokeContext();
        ctx.setActionParamString(actionExp);
        // extraData supplies the defaults for parameters missing from the expression. Any failure
        // is printed and swallowed, so the caller gets no sign of it.
        ctx.setDefaultParams(extraData);
        try {
            ActionInvokerManager.invoke(getAppApplicationInstance(), ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Integer> getThemeColor() {
        ThemeCache.ThemeData themeData = ThemeCache.getThemeData();
        Map<String, Integer> colors = new HashMap<>();
        // Each entry stores the int value of one theme color under a fixed key.
        colors.put("appBarForegroundColor", themeData.appBarForegroundColor.value);
        colors.put("appBarBackgroundColor", themeData.appBarBackgroundColor.value);
        colors.put("appMainColor", themeData.appMainColor.value);
        return colors;
    }
}
