/*
 * Holds one typed column property per PluginModel field and resolves column names back to those
 * properties. getAllColumnProperties lists the nine columns in the same order as the adapter's
 * insert query. getProperty and PROPERTY_CONVERTER both map a name string to the matching static
 * property.
 */
package com.quaviro.db;

import com.quaviro.android.dbflow.runtime.BaseContentProvider;
import com.quaviro.android.dbflow.sql.QueryBuilder;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.sql.language.property.IntProperty;
import com.quaviro.android.dbflow.sql.language.property.Property;

/**
 * 表字段
 */
public class PluginModel_Table {

    /**
     * Lets a content provider turn a column name into a property; it inherits getProperty's
     * exception for unknown names.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return PluginModel_Table.getProperty(name);
        }
    };

    /**
     * Builds a fresh array on each call, in insert-column order, so a caller that alters it leaves
     * the static fields untouched.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{code, versionCode, name, nativeCode, nativeVersionNum, type, entryPoint, downloadUrl, isRunFirst};
    }

    public static final Property<String> code = new Property<>(PluginModel.class, "code");

    public static final Property<String> versionCode = new Property<>(PluginModel.class, "versionCode");

    public static final Property<String> name = new Property<>(PluginModel.class, "name");

    public static final Property<String> nativeCode = new Property<>(PluginModel.class, "nativeCode");

    public static final IntProperty nativeVersionNum = new IntProperty(PluginModel.class, "nativeVersionNum");

    public static final IntProperty type = new IntProperty(PluginModel.class, "type");

    public static final Property<String> entryPoint = new Property<>(PluginModel.class, "entryPoint");

    public static final Property<String> downloadUrl = new Property<>(PluginModel.class, "downloadUrl");

    /**
     * Typed as Boolean here, although the adapter stores it as INTEGER 1 or 0.
     */
    public static final Property<Boolean> isRunFirst = new Property<>(PluginModel.class, "isRunFirst");

    /**
     * Quotes the name first, so both code and `code` reach the same case. Any name outside the
     * nine columns throws IllegalArgumentException.
     */
    public static BaseProperty getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`code`":
                return code;
            case "`versionCode`":
                return versionCode;
            case "`name`":
                return name;
            case "`nativeCode`":
                return nativeCode;
            case "`nativeVersionNum`":
                return nativeVersionNum;
            case "`type`":
                return type;
            case "`entryPoint`":
                return entryPoint;
            case "`downloadUrl`":
                return downloadUrl;
            case "`isRunFirst`":
                return isRunFirst;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

}
