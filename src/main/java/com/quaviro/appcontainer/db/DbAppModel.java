/*
 * Holds one app record and reads records from the database. getList returns every row, and
 * getByCode fetches the row for a code, optionally also filtered by eCode. getCorrelateAppCode
 * picks the code the record is linked by. DbAppModel_Adapter writes and reads rows, mapping each
 * protected field to a same-named column with code as primary key.
 */
package com.quaviro.appcontainer.db;

import android.text.TextUtils;

import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.sql.language.Where;
import com.quaviro.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.List;

public class DbAppModel extends BaseModel implements Serializable {

    protected String code;

    protected String eCode;

    /**
     * Values meant for appFrameworkType; nothing in this class checks that field against them, so
     * any int can be stored.
     */
    public static final int NATIVE_APP = 1;
    public static final int BINGO_TOUCH = 2;
    public static final int WEEX = 6;
    public static final int CORDOVA = 3;// 内置应用（商店只发以上几种）


    protected String name;


    protected boolean isSilentInstallation;// bool  是否静默安装


    protected boolean isForceUpdate;  // bool  是否强制升级

    protected int appFrameworkType;// 应用框架类型

    protected String appAction;// 启动参数

    protected String appUrl;// 地址

    /**
     * Boxed so a row without a version reads back as null rather than 0, unlike the int fields.
     */
    protected Integer versionNum;// 版本代码

    protected String versionCode;// 版本规范号：5.0.0,5.0.1 或其他

    protected String customAppCode;// 自定义appcode，为空时使用code

    /**
     * An int caps the recorded size at 2147483647 bytes; a missing or NULL column reads back as 0.
     */
    protected int size;// 大小byte

    protected String downloadUrl;// 下载地址



    public DbAppModel() {
        super();
    }




    public static List<DbAppModel> getList() {
        return new Select().from(DbAppModel.class).queryList();
    }

    /**
     * Looks up by code alone: the null eCode makes the two-argument overload skip its extra
     * filter.
     */
    public static DbAppModel getByCode(String code) {
        return getByCode(code, null);
    }

    /**
     * Builds WHERE code = ? and adds AND eCode = ? only for a non-empty eCode; as code is the
     * primary key at most one row matches, so eCode can only reject that row, never choose between
     * rows.
     */
    public static DbAppModel getByCode(String code, String eCode){
        Where select = new Select().from(DbAppModel.class).where(DbAppModel_Table.code.eq(code));
        if (!TextUtils.isEmpty(eCode)) {
            select.and(DbAppModel_Table.eCode.eq(eCode));
        }
        return (DbAppModel) select.querySingle();
    }


    /**
     * 关联的 appcode，自定义的灵魂所在~~
     */
    public String getCorrelateAppCode() {
        // A null or empty customAppCode falls back to code: code "a1" with customAppCode "" gives
        // "a1", while customAppCode "c9" gives "c9".
        if(TextUtils.isEmpty(customAppCode)){
            return code;
        }else{
            return customAppCode;
        }
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSilentInstallation() {
        return isSilentInstallation;
    }

    public void setSilentInstallation(boolean silentInstallation) {
        isSilentInstallation = silentInstallation;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public int getAppFrameworkType() {
        return appFrameworkType;
    }

    public void setAppFrameworkType(int appFrameworkType) {
        this.appFrameworkType = appFrameworkType;
    }

    public String getAppAction() {
        return appAction;
    }

    public void setAppAction(String appAction) {
        this.appAction = appAction;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public Integer getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(Integer versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
