/*
 * Describes each column of DefaultAppModelImpl as a typed property object and maps column names
 * back to those objects. Each static field pairs the model class with one column name.
 * getAllColumnProperties hands out the full set in a fixed order, and getProperty resolves a
 * single name, quoted or bare, to the matching field. PROPERTY_CONVERTER exposes that same lookup
 * to a content provider, so name resolution there succeeds and fails exactly as getProperty does.
 */
package com.quaviro.db;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.android.dbflow.runtime.BaseContentProvider;
import com.quaviro.android.dbflow.sql.QueryBuilder;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.sql.language.property.IntProperty;
import com.quaviro.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public class DefaultAppModelImpl_Table {

    /**
     * Delegates to getProperty, so an unknown column name raises IllegalArgumentException here too
     * instead of yielding null.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

        @Override
        public IProperty fromName(String name) {
            return DefaultAppModelImpl_Table.getProperty(name);
        }
    };

    public static final Property<String> code = new Property<String>(DefaultAppModelImpl.class, "code");

    public static final Property<String> name = new Property<String>(DefaultAppModelImpl.class, "name");

    /**
     * Version numbers and the type and security codes use IntProperty, while text columns use the
     * generic Property with String.
     */
    public static final IntProperty minVersionNumber = new IntProperty(DefaultAppModelImpl.class, "minVersionNumber");

    public static final IntProperty versionNumber = new IntProperty(DefaultAppModelImpl.class, "versionNumber");

    public static final IntProperty type = new IntProperty(DefaultAppModelImpl.class, "type");

    public static final Property<String> entryPoint = new Property<String>(DefaultAppModelImpl.class, "entryPoint");

    public static final Property<String> nativeCode = new Property<String>(DefaultAppModelImpl.class, "nativeCode");

    public static final Property<String> downloadUrl = new Property<String>(DefaultAppModelImpl.class, "downloadUrl");

    /**
     * Typed with fastjson's JSONArray, so any query value or result for this column is declared as
     * that type rather than as text.
     */
    public static final Property<JSONArray> dependentPlugins = new Property<JSONArray>(DefaultAppModelImpl.class, "dependentPlugins");

    public static final Property<Boolean> isSilentInstallation = new Property<Boolean>(DefaultAppModelImpl.class, "isSilentInstallation");

    public static final Property<String> startupParams = new Property<String>(DefaultAppModelImpl.class, "startupParams");

    public static final IntProperty securityType = new IntProperty(DefaultAppModelImpl.class, "securityType");

    /**
     * Builds a new array on each call, so a caller may change it freely; the order follows the
     * field declarations, with code first and securityType twelfth and last.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{code,name,minVersionNumber,versionNumber,type,entryPoint,nativeCode,downloadUrl,dependentPlugins,isSilentInstallation,startupParams,securityType};
    }

    /**
     * The switch compares strings exactly, so a name that differs only in letter case matches no
     * label and reaches the default branch.
     */
    public static BaseProperty getProperty(String columnName) {
        // The case labels are all wrapped in backticks, so a bare name such as code must be quoted
        // before it can match "`code`".
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`code`": {
                return code;
            }
            case "`name`": {
                return name;
            }
            case "`minVersionNumber`": {
                return minVersionNumber;
            }
            case "`versionNumber`": {
                return versionNumber;
            }
            case "`type`": {
                return type;
            }
            case "`entryPoint`": {
                return entryPoint;
            }
            case "`nativeCode`": {
                return nativeCode;
            }
            case "`downloadUrl`": {
                return downloadUrl;
            }
            case "`dependentPlugins`": {
                return dependentPlugins;
            }
            case "`isSilentInstallation`": {
                return isSilentInstallation;
            }
            case "`startupParams`": {
                return startupParams;
            }
            case "`securityType`": {
                return securityType;
            }
            // Reached for any name outside these twelve columns.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
