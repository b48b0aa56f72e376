/*
 * Read-only description of an installable app: identity, size, numeric type, version limits, entry
 * point, startup parameters, dependent plugins and silent-install flag.
 */
package com.quaviro.app;

import com.quaviro.db.PluginModel;

import java.util.Map;

public interface IAppModel {
    String getCode();
    String getName();
    long getSize();
    enum AppType {
        cordova260(1),
        cordova(2),
        weex(3),
        apk(4);
        public final int value;

        AppType(int value) {
            this.value = value;
        }


        /**
         * Scans the constants in order and returns null when none carries the code, so fromType(5)
         * yields null.
         */
        public static AppType fromType(int value){
            for (AppType type : values()) {
                if(type.value == value){
                    return type;
                }
            }
            return null;
        }

        /**
         * Compares exact constant names case-sensitively, so "Weex" returns null rather than
         * throwing as valueOf would.
         */
        public static AppType fromType(String name){
            for (AppType type : values()) {
                if(type.name().equals(name)){
                    return type;
                }
            }
            return null;
        }
    }

    int getType();
    String getNativeCode();
    int getMinVersionNumber();
    int getVersionNumber();
    String getEntryPoint();
    int getSecurityType();
    Map<String, Object> getStartupParamsMap();
    PluginModel[] getDependentPluginsArray();
    boolean isSilentInstallation();
}
