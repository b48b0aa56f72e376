/*
 * Holds one app record: identifying code, name, version numbers, type, entry point, download
 * location, dependent plugins, silent-install flag, startup parameters and security type. The
 * fields are protected so that DefaultAppModelImpl_Adapter in the same package can read and write
 * them directly when mapping to the database. Two accessors derive values rather than returning a
 * field: dependent plugins become a PluginModel array, and the startup parameter text becomes a
 * key/value map.
 */
package com.quaviro.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.android.dbflow.structure.BaseModel;
import com.quaviro.app.IAppModel;
import com.google.gson.annotations.SerializedName;
import com.google.gson.extensions.GsonFactory;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefaultAppModelImpl extends BaseModel implements IAppModel, Serializable {
    protected String code;

    protected String name;
    protected int minVersionNumber;

    protected int versionNumber;

    protected int type;
    /**
     * Gson accepts either "entryPoint" or "enterPoint" when reading JSON, and always uses
     * "entryPoint" when writing it.
     */
    @SerializedName(value = "entryPoint",alternate = "enterPoint")
    protected String entryPoint;

    protected String nativeCode;
    protected String downloadUrl;
    /**
     * Kept as a fastjson array so it can be stored as one TEXT column; getDependentPluginsArray
     * converts it to typed objects on demand.
     */
    protected JSONArray dependentPlugins;
    protected boolean isSilentInstallation=false;
    protected String startupParams;
    protected int securityType;

    /**
     * Returns an empty array rather than null when nothing is set. Otherwise the fastjson array is
     * turned back into JSON text and parsed by Gson, so each call builds a fresh array.
     */
    @Override
    public PluginModel[]  getDependentPluginsArray(){
        if(dependentPlugins==null){
            return new PluginModel[0];
        }
        return GsonFactory.getGson().fromJson(dependentPlugins.toString(),TypeToken.getArray(PluginModel.class).getType());
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getMinVersionNumber() {
        return minVersionNumber;
    }

    public void setMinVersionNumber(int minVersionNumber) {
        this.minVersionNumber = minVersionNumber;
    }

    @Override
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getEntryPoint() {
        return entryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    public String getNativeCode() {
        return nativeCode;
    }

    public void setNativeCode(String nativeCode) {
        this.nativeCode = nativeCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public JSONArray getDependentPlugins() {
        return dependentPlugins;
    }

    public void setDependentPlugins(JSONArray dependentPlugins) {
        this.dependentPlugins = dependentPlugins;
    }

    public void setSilentInstallation(boolean silentInstallation) {
        isSilentInstallation = silentInstallation;
    }

    @Override
    public boolean isSilentInstallation() {
        return isSilentInstallation;
    }

    public String getStartupParams() {
        return startupParams;
    }

    public void setStartupParams(String startupParams) {
        this.startupParams = startupParams;
    }
    /**
     * Returns null, not an empty map, when the text is null or empty. For example, "a=1\nb =
     * x=y\n\nc" splits into four lines: the blank line and "c" are skipped, which gives {a="1",
     * b="x=y"}.
     */
    @Override
    public Map<String, Object> getStartupParamsMap() {
        if(TextUtils.isEmpty(startupParams)){
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        String[] startupParamArray = startupParams.trim().split("\n");
        for (String startupParam:startupParamArray){
            // Skips blank lines between entries, since trim only strips the ends of the whole
            // text.
            if(TextUtils.isEmpty(startupParam)){
                continue;
            }
            // one "key=value" pair per line; the value may itself contain '='
            String[] temps = startupParam.split("=", 2);
            // A line with no '=' is dropped rather than stored with an empty value.
            if(temps.length < 2){
                continue;
            }
            // Trimming also strips a trailing carriage return from Windows-style line ends. A
            // repeated key keeps the value from its last line.
            map.put(temps[0].trim(),temps[1].trim());
        }
        return map;
    }

    @Override
    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}
