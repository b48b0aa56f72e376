/*
 * Chooses the vendor push manager that fits the device ROM. Each vendor is detected by a
 * ROM-specific system property, checked in a fixed order of MIUI, then OPPO, then vivo, and the
 * first vendor whose property is present and whose configuration is ready wins. The result is null
 * when no vendor matches.
 */
package com.quaviro.push;

import android.text.TextUtils;

import com.quaviro.push.miui.MiuiPushManager;
import com.quaviro.push.oppo.OppoPushManager;
import com.quaviro.push.vivo.VivoPushManager;

/**
 * 按手机ROM选择已配置的厂商推送
 */
public class PushManagerFactory {

    public static AbstractPushManager createPushManager() {
        if (isRom("ro.miui.ui.version.name") && MiuiPushManager.isSettingReady()) {
            return new MiuiPushManager();
        }
        if (isRom("ro.build.version.opporom") && OppoPushManager.isSettingReady()) {
            return new OppoPushManager();
        }
        if (isRom("ro.vivo.os.version") && VivoPushManager.isSettingReady()) {
            return new VivoPushManager();
        }
        return null;
    }

    protected static boolean isRom(String propertyKey) {
        // A ROM counts as present when its property is neither missing nor empty; null is passed
        // as the default so that a failed lookup also counts as absent.
        return !TextUtils.isEmpty(SystemInfo.getSystemProperty(propertyKey, null));
    }
}
