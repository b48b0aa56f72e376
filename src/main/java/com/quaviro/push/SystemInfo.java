/*
 * Reads an Android system property through reflection on the hidden android.os.SystemProperties
 * class. Any failure, such as a missing class or method, is logged and the caller's default is
 * returned.
 */
package com.quaviro.push;

/**
 * 读取系统属性(区分厂商ROM)
 */
public class SystemInfo {

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            return (String) clz.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
