/*
 * Adapts a stored DbAppModel record to the IAppModel interface, reading the wrapped record on each
 * call rather than caching values. App codes can carry an optional ecode prefix joined by
 * CODE_SPLIT, and unWrapECodeAndAppCode reverses that join. Version, framework type and startup
 * parameters are derived from record fields, while plugins and security type return fixed values.
 */
package com.quaviro.appcontainer.db;

import android.text.TextUtils;

import com.quaviro.app.IAppModel;
import com.quaviro.db.PluginModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppModelImpl implements IAppModel, Serializable {

    // 分割符号，正常不会有这个符号吧~~
    public static final String CODE_SPLIT = "■";

    protected DbAppModel appModel;

    public AppModelImpl(DbAppModel app) {
        appModel = app;
    }

    public DbAppModel getAppModel() {
        return appModel;
    }

    // 拼装编码
    public static String wrapAppCode(String ecode, String appCode) {
        // An empty or null ecode leaves appCode unchanged, so ("", "mail") gives "mail" while
        // ("hr", "mail") gives "hr■mail".
        if (!TextUtils.isEmpty(ecode)) {
            appCode = ecode + CODE_SPLIT + appCode;
        }
        return appCode;
    }

    // 拆出 ecode 和 appCode
    public static String[] unWrapECodeAndAppCode(String wrapedCode) {
        String[] data = new String[2];
        String[] split = wrapedCode.split(CODE_SPLIT);
        // With no separator, data[0] stays null and the whole string is the app code; with more
        // than one separator, only the first two parts are kept.
        if(split.length == 1){
            data[1] = wrapedCode;
        }else{
            data[0] = split[0];
            data[1] = split[1];
        }

        return data;
    }

    @Override
    public String getCode() {
        return wrapAppCode(appModel.geteCode(), appModel.getCode());
    }

    @Override
    public String getName() {
        return appModel.getName();
    }

    @Override
    public int getMinVersionNumber() {
        // 是否强制更新
        if (appModel.isForceUpdate()) {
            // A forced update sets the minimum to the current version, so any older install falls
            // below it; 0 means no minimum.
            return getVersionNumber();
        }

        return 0;
    }

    @Override
    public int getVersionNumber() {
        // Without a stored number, the digits of the version code are used, e.g. "2.1.5" becomes
        // 215; a code with no digits makes parseInt throw.
        return appModel.getVersionNum() == null ? Integer.parseInt(appModel.getVersionCode().replaceAll("[^0-9]", "")) : appModel.getVersionNum();
    }

    @Override
    public int getType() {
        // Framework types not matched below stay 0.
        int appType = 0;

        switch (appModel.getAppFrameworkType()) {
            case DbAppModel.NATIVE_APP:
                appType = AppType.apk.value;
                break;

            case DbAppModel.BINGO_TOUCH:
                appType = AppType.cordova260.value;
                break;

            case DbAppModel.WEEX:
                appType = AppType.weex.value;
                break;

            case DbAppModel.CORDOVA:
                appType = AppType.cordova.value;
                break;
        }

        return appType;
    }

    @Override
    public String getEntryPoint() {
        return appModel.getAppUrl();
    }

    @Override
    public String getNativeCode() {
        return appModel.getCorrelateAppCode();
    }

    @Override
    public boolean isSilentInstallation() {
        return appModel.isSilentInstallation();
    }

    @Override
    public PluginModel[] getDependentPluginsArray() {
        // Always an empty array, never null.
        return new PluginModel[0];
    }

    @Override
    public Map<String, Object> getStartupParamsMap() {
        // 启动参数
        // appAction 格式为：
        /**
         *
         * appId = <app-id>
         *
         * 或者：
         * appId = <app-id> \n
         * serverUrl = http://server.example:8080/app/
         *
         */
        // 按照换行拆分，然后按照 = 拆分
        if(TextUtils.isEmpty(appModel.getAppAction())){
            // Callers get null, not an empty map, when there is no action text.
            return null;
        }

        Map<String, Object> startupParamsMap = new HashMap<>();
        for(String appActionItem : appModel.getAppAction().trim().split("\n")){
            if(TextUtils.isEmpty(appActionItem)){
                continue;
            }
            String[] split = appActionItem.split("=", 2);
            if(split.length < 2){
                continue;
            }
            startupParamsMap.put(split[0].trim(), split[1].trim());
        }
        return startupParamsMap;
    }

    @Override
    public long getSize() {
        return appModel.getSize();
    }

    @Override
    public int getSecurityType() {
        return 0;
    }
}
