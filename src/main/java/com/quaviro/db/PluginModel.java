/*
 * Describes one stored plugin as a DBFlow model row and answers queries over those rows. The
 * static helpers look rows up by plugin code, and by version where one is given. Versions are
 * strings, so the newest one is chosen in memory with compareVersion, which compares them number
 * by number. The stored int type maps to PluginType. toEntryInfo uses the type, the entry point
 * and the install directory of this model to build the EntryInfo that launches the plugin.
 */
package com.quaviro.db;

import android.text.TextUtils;

import com.quaviro.android.dbflow.sql.language.Method;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.structure.BaseModel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginZipInstaller;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
* 插件的描述
*/
public class PluginModel extends BaseModel implements Serializable {

    // *********************************************************
    // 数据库查询方法
    // *********************************************************

    /**
     * 获得所有的插件列表
     */
    public static List<PluginModel> getList(){
        // The true flag sorts ascending by name, and every version row of every plugin is
        // returned.
        return new Select().from(PluginModel.class).orderBy(PluginModel_Table.name, true).queryList();
    }

    /**
     * 查询插件是否存在
     */
    public static boolean isExists(String code){
        // Counts rows instead of loading them; a code stored under several versions still gives
        // true.
        return new Select(Method.count())
                .from(PluginModel.class)
                .where(PluginModel_Table.code.eq(code))
                .count() > 0;
    }

    /**
     * 通过code,versionCode查询插件版本
     */
    public static PluginModel getByCode(String code, String versionCode){
        // Returns null when no row matches; versionCode is matched as an exact string, so "1.0"
        // and "1.0.0" are different rows here.
        PluginModel model = new Select()
                .from(PluginModel.class)
                .where(PluginModel_Table.code.eq(code))
                .and(PluginModel_Table.versionCode.eq(versionCode))
                .querySingle();
        return model;
    }

    /**
     * 通过code,查询最新的版本
     */
    public static PluginModel getLatestByCode(String code){
        // Loads every version row for the code, because string ordering in SQL would put "1.9"
        // after "1.10".
        List<PluginModel> models = new Select()
                .from(PluginModel.class)
                .where(PluginModel_Table.code.eq(code))
                .queryList();
        PluginModel model = null;
        for (PluginModel item : models) {
            // Stays null when no rows exist; only a strictly greater version replaces the current
            // pick, so among equal versions the first row returned wins.
            if (model == null || compareVersion(item.getVersionCode(), model.getVersionCode()) > 0) {
                model = item;
            }
        }
        return model;
    }

    /**
     * 按数字逐段比较版本号（1.10.0 大于 1.9.0）
     */
    protected static int compareVersion(String version1, String version2) {
        // String.valueOf turns a null version into "null", which loses all its characters below
        // and so compares like "0".
        String[] parts1 = String.valueOf(version1).split("\\."), parts2 = String.valueOf(version2).split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Non-digits are stripped from each segment, so "2-beta" counts as 2, and a missing
            // segment counts as 0, so "1.0" equals "1.0.0".
            String part1 = i < parts1.length ? parts1[i].replaceAll("\\D", "") : "";
            String part2 = i < parts2.length ? parts2[i].replaceAll("\\D", "") : "";
            // For "1.10.0" against "1.9.0" the first segments tie at 1, then 10 against 9 returns
            // 1; a segment with more digits than a long can hold throws NumberFormatException.
            int result = Long.compare(part1.isEmpty() ? 0 : Long.parseLong(part1), part2.isEmpty() ? 0 : Long.parseLong(part2));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    // *********************************************************
    // 类
    // *********************************************************

    /**
     * 插件类型枚举标识
     */
    public static enum PluginType {
        cordova260 (1),
        cordova (2),
        weex (3),
        apk (4);
        public int value;

        /**
         * The value is the int kept in the type column, not the ordinal.
         */
        PluginType(int value) {
            this.value = value;
        }

        /**
         * 从 int 值转为 PluginType
         */
        public static PluginType fromType(int i) {
            PluginType[] values = PluginType.values();
            for (PluginType value : values) {
                if (value.value == i) return value;
            }
            // An int that matches no constant gives null, and callers must check for it.
            return null;
        }
        /**
         * 从 code 值转为 PluginType
         */
        public static PluginType fromType(String code) {
            PluginType[] values = PluginType.values();
            for (PluginType value : values) {
                // Matches the exact, case-sensitive constant name such as "weex", not the int
                // value.
                if (value.name().equals(code)) return value;
            }
            return null;
        }
    }

    // *********************************************************
    // 实例
    // *********************************************************
    /**
     * 此插件的唯一标识
     */
    protected String code;
    protected String name;
    protected String nativeCode;
    protected int nativeVersionNum;
    protected String versionCode;
    /**
     * Holds a PluginType value, read back through getPluginType.
     */
    protected int type;
    protected String entryPoint;
    protected String downloadUrl;
    /**
     * 此插件在宿主启动后，是否被拷贝/运行首次启动。
     */
    protected boolean isRunFirst;

    // *********************************************************
    // getter,setter
    // *********************************************************

    /**
     * 获得此插件的唯一编码
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 插件名称
     */
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }

    /**
     * 本地插件的标识
     */
    public String getNativeCode() {
        return nativeCode;
    }

    public void setNativeCode(String nativeCode) {
        this.nativeCode = nativeCode;
    }

    /**
     * 版本号
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getNativeVersionNum() {
        return nativeVersionNum;
    }

    public void setNativeVersionNum(int nativeVersionNum) {
        this.nativeVersionNum = nativeVersionNum;
    }

    /**
     * 插件类型
     * {@link PluginType#fromType(int)}
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 插件入口
     */
    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * 下载地址
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isRunFirst() {
        return isRunFirst;
    }

    public void setRunFirst(boolean runFirst) {
        isRunFirst = runFirst;
    }

    // *********************************************************
    // 其它方法
    // *********************************************************

    /**
     * 转换成 EntryInfo
     */
    public EntryInfo toEntryInfo(String entryPoint, Map<String, Object> args) {
        // A null or empty argument falls back to the entry point stored on this model.
        if(TextUtils.isEmpty(entryPoint)) entryPoint = this.entryPoint;
        EntryInfo entryInfo = new EntryInfo();

        PluginType pluginType = PluginType.fromType(type);
        // apk and unknown types leave the engine unset on the EntryInfo.
        if (pluginType != null) switch (pluginType){
            case cordova260:
                entryInfo.setEngine(EntryInfo.Engine.cordova260);
                break;
            case cordova:
                entryInfo.setEngine(EntryInfo.Engine.cordova);
                break;
            case weex:
                entryInfo.setEngine(EntryInfo.Engine.weex);
                break;
        }

        entryInfo.setEntryPoint(entryPoint);
        // The bundle path is a file URL built from the install directory that PluginZipInstaller
        // derives from this model.
        String url = "file://" + new PluginZipInstaller(this).getInstallDir().getAbsolutePath();
        entryInfo.setBundlePath(url);
        // The caller's args are merged in last, after engine, entry point and bundle path are set.
        entryInfo.combineArguments(args);

        return entryInfo;
    }

    /**
     * 获得类型 {@link PluginType}
     */
    public PluginType getPluginType() {
        return PluginType.fromType(this.type);
    }

    /**
     * 生成下载的描述
     * @param progress 进度
     */
    public String downloadDescription(int progress){
        // The doubled percent sign prints a literal %, so progress 42 ends the text with "42%".
        return String.format("正在下载插件 %s:%s%%", getName(), progress);
    }

}
