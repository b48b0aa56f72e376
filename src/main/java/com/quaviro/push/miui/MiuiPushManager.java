/*
 * Connects the shared push manager contract to the Xiaomi push client. Static credentials must be
 * stored through setting before init, which hands this instance to MiuiPushMsgReceiver and then
 * calls MiPushClient.registerPush. The receiver later stores the registration id through setRegId
 * and reports success or failure, so getPushId returns null until a successful register result
 * arrives.
 */
package com.quaviro.push.miui;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.push.AbstractPushManager;
import com.quaviro.push.SystemInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiuiPushManager extends AbstractPushManager{
    protected String regId;
    protected static String APP_ID;
    protected static String APP_KEY;

    public static void setting(String appId,String appKey){
        APP_ID = appId;
        APP_KEY = appKey;
    }

    /**
     * True only when both the app id and the key are non-null and non-empty.
     */
    public static boolean isSettingReady(){
        return !TextUtils.isEmpty(APP_ID)&&!TextUtils.isEmpty(APP_KEY);
    }

    @Override
    public void init(Application application, PushManagerListener listener) {
        super.init(application, listener);
        Log.d("MiuiPushManager", "init APP_ID:" + APP_ID + ",APP_KEY:" + APP_KEY);
        // Linked before registerPush is called, so that the register result can reach this
        // instance.
        MiuiPushMsgReceiver.setMiuiPushManager(this);
        MiPushClient.registerPush(application, APP_ID, APP_KEY);
    }

    @Override
    public boolean isPushNotification() {
        return true;
    }

    @Override
    public void clearNotification() {
        MiPushClient.clearNotification(application);
    }

    @Override
    public String getPushId() {
        return regId;
    }

    @Override
    public String getDeviceOsVersion() {
        String osVersion = null;
        // Any Throwable from the property lookup is caught, so the method returns null instead of
        // failing.
        try {
            osVersion = SystemInfo.getSystemProperty("ro.build.version.incremental",null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    @Override
    public String getDeviceOs() {
        return "XIAOMI";
    }
}
