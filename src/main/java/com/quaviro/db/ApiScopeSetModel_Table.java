/*
 * Holds the typed column handles for ApiScopeSetModel and resolves a column name to its handle.
 * The adapter uses these handles to build queries and ContentValues keys, and a content provider
 * can resolve names through PROPERTY_CONVERTER.
 */
package com.quaviro.db;

import com.quaviro.android.dbflow.runtime.BaseContentProvider;
import com.quaviro.android.dbflow.sql.QueryBuilder;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.sql.language.property.IntProperty;
import com.quaviro.android.dbflow.sql.language.property.Property;

public class ApiScopeSetModel_Table {
    /**
     * Routes name lookups from the content provider through getProperty, so both paths share the
     * same rules.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return ApiScopeSetModel_Table.getProperty(columnName);
        }
    };
    public static final Property<String> eCode = new Property<>(ApiScopeSetModel.class, "eCode");

    public static final Property<String> appCode = new Property<>(ApiScopeSetModel.class, "appCode");

    public static final Property<String> scopeCode = new Property<>(ApiScopeSetModel.class, "scopeCode");

    public static final IntProperty value = new IntProperty(ApiScopeSetModel.class, "value");

    public static final IProperty[] getAllColumnProperties() {
        // Each call returns a new array in the table's column order: eCode, appCode, scopeCode,
        // value.
        return new IProperty[]{eCode, appCode, scopeCode, value};
    }

    public static BaseProperty getProperty(String columnName) {
        // The cases compare against backtick-quoted names, so a name is passed through
        // quoteIfNeeded before the switch.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`eCode`": {
                return eCode;
            }
            case "`appCode`": {
                return appCode;
            }
            case "`scopeCode`": {
                return scopeCode;
            }
            case "`value`": {
                return value;
            }
            default:
                // Any name that is not one of the four columns throws, rather than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
