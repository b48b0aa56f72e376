/*
 * Registers the device with the com.heytap.mcssdk push service and exposes the resulting
 * registration id through the AbstractPushManager contract. The key and secret live in static
 * fields filled by setting(), which must run before init() because init passes them straight to
 * PushManager.register. Registration finishes asynchronously in the callback. A zero code stores
 * the id and reports success. A nonzero code, an unregister event or any Throwable thrown during
 * setup reports failure. The other callbacks only log their arguments.
 */
package com.quaviro.push.oppo;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.push.AbstractPushManager;
import com.quaviro.push.SystemInfo;
import com.quaviro.utils.LogPrint;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public class OppoPushManager extends AbstractPushManager{
    protected static final String TAG = "OppoPushManager";
    protected String regId;
    /**
     * Static, so shared by every instance; a later call to setting replaces both values for all of
     * them.
     */
    protected static String APP_KEY;
    protected static String APP_SECRET;

    public static void setting(String appKey,String appSecret){
        APP_KEY = appKey;
        APP_SECRET = appSecret;
    }

    public static boolean isSettingReady(){
        // TextUtils.isEmpty is true for null and for an empty string, so this returns true only
        // when both the key and the secret are non-empty.
        return !TextUtils.isEmpty(APP_KEY)&&!TextUtils.isEmpty(APP_SECRET);
    }

    @Override
    public void init(Application application, PushManagerListener listener) {
        super.init(application, listener);
        Log.d("OppoPushManager", "init APP_KEY:" + APP_KEY);
        try {
            // register returns before onRegister fires, so getPushId can still return null right
            // after init returns.
            PushManager.getInstance().register(application, APP_KEY, APP_SECRET, new PushCallback() {
                @Override
                public void onRegister(int code, String id) {
                    // Any nonzero code counts as failure and leaves regId unchanged.
                    if (code != 0) {
                        onInitFail();
                        return;
                    }
                    regId = id;
                    onInitSuccess();
                }

                @Override
                public void onUnRegister(int code) {
                    // An unregister event is reported through the same failure path as a failed
                    // registration, and regId is not cleared.
                    onInitFail();
                }

                @Override
                public void onSetPushTime(int i, String s) {
                    LogPrint.debug(TAG,String.format("onSetPushTime:%s,%s",i,s));
                }

                @Override
                public void onGetPushStatus(int i, int i1) {
                    LogPrint.debug(TAG,String.format("onGetPushStatus:%s,%s",i,i1));
                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {
                    LogPrint.debug(TAG,String.format("onGetNotificationStatus:%s,%s",i,i1));
                }

                @Override
                public void onGetAliases(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onGetAliases:%s,%s",i,list));
                }

                @Override
                public void onSetAliases(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onSetAliases:%s,%s",i,list));
                }

                @Override
                public void onUnsetAliases(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onUnsetAliases:%s,%s",i,list));
                }

                @Override
                public void onSetUserAccounts(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onSetUserAccounts:%s,%s",i,list));
                }

                @Override
                public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onUnsetUserAccounts:%s,%s",i,list));
                }

                @Override
                public void onGetUserAccounts(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onGetUserAccounts:%s,%s",i,list));
                }

                @Override
                public void onSetTags(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onSetTags:%s,%s",i,list));
                }

                @Override
                public void onUnsetTags(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onUnsetTags:%s,%s",i,list));
                }

                @Override
                public void onGetTags(int i, List<SubscribeResult> list) {
                    LogPrint.debug(TAG,String.format("onGetTags:%s,%s",i,list));
                }
            });
            // This call is inside the try block, so a Throwable it throws also reaches onInitFail.
            PushManager.getInstance().requestNotificationPermission();
        } catch (Throwable e) {
            e.printStackTrace();
            onInitFail();
        }

    }

    @Override
    public String getPushId() {
        // Stays null until onRegister has been called with code 0.
        return regId;
    }

    @Override
    public String getDeviceOsVersion() {
        // Passes null as the fallback value for the system property lookup.
        return SystemInfo.getSystemProperty("ro.build.version.opporom",null);
    }

    @Override
    public String getDeviceOs() {
        return "OPPO";
    }
}
