/*
 * Declares one typed property per App column for building queries, and maps column names back to
 * those properties. getAllColumnProperties lists them in the order DbAppModel_Container binds
 * statement parameters. getProperty and PROPERTY_CONVERTER let a content provider turn a column
 * name into its property.
 */
package com.quaviro.appcontainer.db;

import com.quaviro.android.dbflow.runtime.BaseContentProvider;
import com.quaviro.android.dbflow.sql.QueryBuilder;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.sql.language.property.IntProperty;
import com.quaviro.android.dbflow.sql.language.property.Property;

public class DbAppModel_Table {
    /**
     * code is the column DbAppModel_Container uses as the row key.
     */
    public static final Property<String> code = new Property<>(DbAppModel.class, "code");

    public static final Property<String> eCode = new Property<>(DbAppModel.class, "eCode");

    public static final Property<String> name = new Property<>(DbAppModel.class, "name");

    /**
     * The boolean columns are declared as Property<Boolean>, while the values behind them are
     * bound and read as the integers 1 and 0.
     */
    public static final Property<Boolean> isSilentInstallation = new Property<>(DbAppModel.class, "isSilentInstallation");

    public static final Property<Boolean> isForceUpdate = new Property<>(DbAppModel.class, "isForceUpdate");

    /**
     * appFrameworkType and size use IntProperty, unlike the nullable versionNum, which is a
     * generic Property<Integer>.
     */
    public static final IntProperty appFrameworkType = new IntProperty(DbAppModel.class, "appFrameworkType");

    public static final Property<String> appAction = new Property<>(DbAppModel.class, "appAction");

    public static final Property<String> appUrl = new Property<>(DbAppModel.class, "appUrl");

    public static final Property<Integer> versionNum = new Property<>(DbAppModel.class, "versionNum");

    public static final Property<String> versionCode = new Property<>(DbAppModel.class, "versionCode");

    public static final Property<String> customAppCode = new Property<>(DbAppModel.class, "customAppCode");

    public static final IntProperty size = new IntProperty(DbAppModel.class, "size");

    public static final Property<String> downloadUrl = new Property<>(DbAppModel.class, "downloadUrl");

    /**
     * A new array is built on each call, so a caller may change it freely. Its order must stay
     * aligned with the parameter positions in DbAppModel_Container.bindToInsertStatement.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{code, eCode, name, isSilentInstallation, isForceUpdate, appFrameworkType, appAction, appUrl, versionNum, versionCode, customAppCode, size, downloadUrl};
    }

    /**
     * Normalises the name with quoteIfNeeded and then matches it against the backtick-quoted
     * column names. An unknown name, such as a column of another table, throws
     * IllegalArgumentException instead of returning null.
     */
    public static BaseProperty getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`code`":
                return code;
            case "`eCode`":
                return eCode;
            case "`name`":
                return name;
            case "`isSilentInstallation`":
                return isSilentInstallation;
            case "`isForceUpdate`":
                return isForceUpdate;
            case "`appFrameworkType`":
                return appFrameworkType;
            case "`appAction`":
                return appAction;
            case "`appUrl`":
                return appUrl;
            case "`versionNum`":
                return versionNum;
            case "`versionCode`":
                return versionCode;
            case "`customAppCode`":
                return customAppCode;
            case "`size`":
                return size;
            case "`downloadUrl`":
                return downloadUrl;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Content provider lookups go through getProperty, so they fail the same way on names outside
     * this table.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return DbAppModel_Table.getProperty(propertyName);
        }
    };
}
