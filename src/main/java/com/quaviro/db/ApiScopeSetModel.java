/*
 * Database model storing one permission row per enterprise code, app code and API scope code.
 * Static helpers query rows by the enterprise and app pair, setApiScope inserts or updates one
 * row, and isAllow reads it back. A null enterprise or app code is stored and matched as an empty
 * string.
 */
package com.quaviro.db;

import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.sql.language.Where;
import com.quaviro.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * api设置对象
 */
public class ApiScopeSetModel extends BaseModel implements Serializable {


    /**
     * Only this value means allowed; setApiScope writes either it or 0.
     */
    public static final int VALUE_AUTHORIZED = 1; //已授权

    protected String eCode;  //企业编号
    protected String appCode; //app编号
    protected String scopeCode; //api唯一性编号

    protected int value;  //值

    /**
     * Turning null into "" keeps lookups consistent with rows that setApiScope saved from null
     * codes.
     */
    private static Where<ApiScopeSetModel> defaultQuery(String eCode, String appCode) {
        if (eCode == null) {
            eCode = "";
        }
        if (appCode == null) {
            appCode = "";
        }

        Where<ApiScopeSetModel> where = new Select().from(ApiScopeSetModel.class).where();
        where.and(ApiScopeSetModel_Table.eCode.eq(eCode));
        where.and(ApiScopeSetModel_Table.appCode.eq(appCode));

        return where;
    }

    /**
     * 获取api设置列表
     * @param eCode 企业编号
     * @param appCode app编号
     * @return api设置列表
     */
    public static List<ApiScopeSetModel> getList(String eCode, String appCode) {
        return defaultQuery(eCode, appCode).queryList();
    }

    /**
     * 更新单个记录
     * @param eCode 企业编号
     * @param appCode app编号
     * @param scopeCode api唯一编号
     * @param isAllow 是否授权
     */
    public static void setApiScope(String eCode, String appCode, String scopeCode, boolean isAllow) {
        // Normalised here too because a new row copies these fields directly.
        if (eCode == null) {
            eCode = "";
        }
        if (appCode == null) {
            appCode = "";
        }

        // Reuses the existing row for this scope when one exists, so repeated calls update it
        // rather than adding duplicates.
        ApiScopeSetModel model = defaultQuery(eCode, appCode).and(ApiScopeSetModel_Table.scopeCode.eq(scopeCode)).querySingle();
        if (model == null) {
            model = new ApiScopeSetModel();
            model.eCode = eCode;
            model.appCode = appCode;
            model.scopeCode = scopeCode;
        }

        model.value = isAllow ? VALUE_AUTHORIZED : 0;

        // save covers both cases: inserting a new row or updating the found one.
        model.save();
    }

    //根据企业编号，app编号，api唯一性编号查看此API是否允许使用
    public static boolean isAllow(String eCode, String appCode, String scopeCode) {
        ApiScopeSetModel model = defaultQuery(eCode, appCode).and(ApiScopeSetModel_Table.scopeCode.eq(scopeCode)).querySingle();
        if (model == null) {
            // No stored row means the API is treated as not allowed.
            return false;
        } else {
            return model.isAllow();
        }
    }

    public boolean isAllow() {
        // Any stored value other than 1, such as 0, counts as not allowed.
        return value == VALUE_AUTHORIZED;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getScopeCode() {
        return scopeCode;
    }

    public void setScopeCode(String scopeCode) {
        this.scopeCode = scopeCode;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
