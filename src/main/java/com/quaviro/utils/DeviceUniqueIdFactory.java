/*
 * Returns a stable per-install device identifier and persists it in the private SharedPreferences
 * file "DeviceUniqueId" under key "id". Once an id is stored, later calls and later process runs
 * get that same value, even if ANDROID_ID is unavailable or a random UUID had to be used.
 */
package com.quaviro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUniqueIdFactory {
    public DeviceUniqueIdFactory() {
    }


    /**
     * Static in-memory cache shared by every caller in the process, filled on the first
     * getDeviceId call.
     */
    static String uniqueId;

    protected static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceUniqueId", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * 依次从内存缓存、持久化存储、android_id获取设备唯一标识，都没有则使用随机UUID
     */
    public static String getDeviceId(Context context) {
        //内存缓存
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        //持久化存储
        uniqueId = sharedPreferences.getString("id", null);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        //读取android_id
        uniqueId = getAndroidId(context);
        if(TextUtils.isEmpty(uniqueId)) //有可能为NULL或者空字符串
        {
            //使用随机数
            uniqueId = UUID.randomUUID().toString();
        }
        // commit writes synchronously, so the id is on disk before it is returned. A newly
        // generated UUID is therefore not replaced on the next launch.
        sharedPreferences.edit().putString("id", uniqueId).commit();
        return uniqueId;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
