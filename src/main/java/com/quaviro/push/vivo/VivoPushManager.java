/*
 * Connects the app to the vivo push SDK and exposes the registration id and device details through
 * the AbstractPushManager contract. init must run first: it registers this instance with
 * VivoPushMsgReceiver, initializes the PushClient, then turns push off and back on. The receiver
 * later calls setRegId and onInitSuccess when the SDK hands over an id, so getPushId returns null
 * until then.
 */
package com.quaviro.push.vivo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quaviro.push.AbstractPushManager;
import com.quaviro.push.SystemInfo;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.UtilsSdk;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushManager extends AbstractPushManager {

    protected String regId;

    /**
     * 系统配置是否OK
     */
    public static boolean isSettingReady() {
        // Reads both vivo keys from the manifest meta-data. Only the literal "none" marks a key as
        // unset, so a missing key (null) still passes. A missing meta-data bundle throws and
        // yields false.
        try {
            PackageManager packageManager = UtilsSdk.application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UtilsSdk.application.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = applicationInfo.metaData.getString("com.vivo.push.api_key");
            String appId = applicationInfo.metaData.getString("com.vivo.push.app_id");
            Log.d("VivoPushManager", "init apiKey:" + (apiKey != null ? "***" : null) + ",appId:" + appId);
            return !"none".equals(apiKey) && !"none".equals(appId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static void setting() {

    }

    public VivoPushManager() {

    }

    @Override
    public void init(Application application, PushManagerListener listener) {
        super.init(application, listener);
        // Registered before the SDK calls so the receiver has a manager to update when the
        // registration id arrives.
        VivoPushMsgReceiver.setVivoPushManager(this);
        try {
            PushClient.getInstance(application).initialize();
            // Push is switched on only from inside the turn-off callback, so the two changes
            // happen in that order. Turn-on is attempted whatever state the turn-off reports.
            PushClient.getInstance(application).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // 关闭push后重新打开
                    PushClient.getInstance(application).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state != 0) {
                                LogPrint.debug("打开push异常[" + state + "]");
                            } else {
                                LogPrint.debug("打开push成功");
                            }
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    @Override
    public String getPushId() {
        return this.regId;
    }

    @Override
    public String getDeviceOs() {
        return "VIVO";
    }

    @Override
    public String getDeviceOsVersion() {
        // Returns null when the property is absent, since null is passed as the default.
        String systemOSVersion = SystemInfo.getSystemProperty("ro.vivo.os.version", null);
        return systemOSVersion;
    }

}
