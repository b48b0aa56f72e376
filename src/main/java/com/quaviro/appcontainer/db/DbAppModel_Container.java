/*
 * Maps the thirteen columns of the App table between four forms: a key-value ModelContainer,
 * Android ContentValues, prepared statements and cursors, and DbAppModel objects. Writes go
 * through bindToInsertValues or bindToInsertStatement. Both read each column by its string key and
 * turn a null string or a null versionNum into SQL NULL. Reads go through loadFromCursor, which
 * fills the container, and then toModel, which copies the container into a new model. Row identity
 * rests on the code column alone, and getPrimaryConditionClause, exists and toForeignKeyContainer
 * all build on it. The string keys used here must match those registered in the constructor and
 * the column names in DbAppModel_Table.
 */
package com.quaviro.appcontainer.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.sql.language.ConditionGroup;
import com.quaviro.android.dbflow.sql.language.Method;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.structure.container.ForeignKeyContainer;
import com.quaviro.android.dbflow.structure.container.ModelContainer;
import com.quaviro.android.dbflow.structure.container.ModelContainerAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

public class DbAppModel_Container extends ModelContainerAdapter<DbAppModel> {

    /**
     * Records each column key with its Java type in the inherited columnMap. versionNum alone is
     * registered as the boxed Integer. The boolean and int columns are primitives, so they always
     * carry a value.
     */
    public DbAppModel_Container(DatabaseHolder parent) {
        columnMap.put("code", String.class);
        columnMap.put("eCode", String.class);
        columnMap.put("name", String.class);
        columnMap.put("isSilentInstallation", boolean.class);
        columnMap.put("isForceUpdate", boolean.class);
        columnMap.put("appFrameworkType", int.class);
        columnMap.put("appAction", String.class);
        columnMap.put("appUrl", String.class);
        columnMap.put("versionNum", Integer.class);
        columnMap.put("versionCode", String.class);
        columnMap.put("customAppCode", String.class);
        columnMap.put("size", int.class);
        columnMap.put("downloadUrl", String.class);
    }

    @Override
    public final Class<DbAppModel> getModelClass() {
        return DbAppModel.class;
    }

    /**
     * Puts all thirteen columns into the ContentValues, including the key column code. Each string
     * column and versionNum that is absent is written as an explicit NULL instead of being left
     * out, so no column is silently omitted from the set.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<DbAppModel, ?> container) {
        String cCode = container.getStringValue("code");
        if (cCode != null) {
            contentValues.put(DbAppModel_Table.code.getCursorKey(), cCode);
        } else {
            contentValues.putNull(DbAppModel_Table.code.getCursorKey());
        }
        String cECode = container.getStringValue("eCode");
        if (cECode != null) {
            contentValues.put(DbAppModel_Table.eCode.getCursorKey(), cECode);
        } else {
            contentValues.putNull(DbAppModel_Table.eCode.getCursorKey());
        }
        String cName = container.getStringValue("name");
        if (cName != null) {
            contentValues.put(DbAppModel_Table.name.getCursorKey(), cName);
        } else {
            contentValues.putNull(DbAppModel_Table.name.getCursorKey());
        }
        // These getters return primitives here, so there is no null branch. The booleans go in as
        // Boolean values and the int columns as int.
        contentValues.put(DbAppModel_Table.isSilentInstallation.getCursorKey(), container.getBoolValue("isSilentInstallation"));
        contentValues.put(DbAppModel_Table.isForceUpdate.getCursorKey(), container.getBoolValue("isForceUpdate"));
        contentValues.put(DbAppModel_Table.appFrameworkType.getCursorKey(), container.getIntValue("appFrameworkType"));
        String cAppAction = container.getStringValue("appAction");
        if (cAppAction != null) {
            contentValues.put(DbAppModel_Table.appAction.getCursorKey(), cAppAction);
        } else {
            contentValues.putNull(DbAppModel_Table.appAction.getCursorKey());
        }
        String cAppUrl = container.getStringValue("appUrl");
        if (cAppUrl != null) {
            contentValues.put(DbAppModel_Table.appUrl.getCursorKey(), cAppUrl);
        } else {
            contentValues.putNull(DbAppModel_Table.appUrl.getCursorKey());
        }
        // versionNum uses the boxed getter, so a missing version can be stored as NULL instead of
        // being forced to a number.
        Integer cVersionNum = container.getIntegerValue("versionNum");
        if (cVersionNum != null) {
            contentValues.put(DbAppModel_Table.versionNum.getCursorKey(), cVersionNum);
        } else {
            contentValues.putNull(DbAppModel_Table.versionNum.getCursorKey());
        }
        String cVersionCode = container.getStringValue("versionCode");
        if (cVersionCode != null) {
            contentValues.put(DbAppModel_Table.versionCode.getCursorKey(), cVersionCode);
        } else {
            contentValues.putNull(DbAppModel_Table.versionCode.getCursorKey());
        }
        String cCustomAppCode = container.getStringValue("customAppCode");
        if (cCustomAppCode != null) {
            contentValues.put(DbAppModel_Table.customAppCode.getCursorKey(), cCustomAppCode);
        } else {
            contentValues.putNull(DbAppModel_Table.customAppCode.getCursorKey());
        }
        contentValues.put(DbAppModel_Table.size.getCursorKey(), container.getIntValue("size"));
        String cDownloadUrl = container.getStringValue("downloadUrl");
        if (cDownloadUrl != null) {
            contentValues.put(DbAppModel_Table.downloadUrl.getCursorKey(), cDownloadUrl);
        } else {
            contentValues.putNull(DbAppModel_Table.downloadUrl.getCursorKey());
        }
    }

    /**
     * Update values reuse the insert binding, so an update also writes the code key column along
     * with every other column.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<DbAppModel, ?> container) {
        bindToInsertValues(contentValues, container);
    }

    /**
     * Binds the thirteen values at positions start+1 through start+13, in the same column order as
     * DbAppModel_Table.getAllColumnProperties. For example, with start 0, code goes to index 1 and
     * downloadUrl to index 13; with start 2 they go to 3 and 15. Reordering any bind here without
     * changing the statement's column list puts values into the wrong columns.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<DbAppModel, ?> container, int start) {
        String cCode = container.getStringValue("code");
        if (cCode != null) {
            statement.bindString(1 + start, cCode);
        } else {
            statement.bindNull(1 + start);
        }
        String cECode = container.getStringValue("eCode");
        if (cECode != null) {
            statement.bindString(2 + start, cECode);
        } else {
            statement.bindNull(2 + start);
        }
        String cName = container.getStringValue("name");
        if (cName != null) {
            statement.bindString(3 + start, cName);
        } else {
            statement.bindNull(3 + start);
        }
        // Booleans are bound as SQLite integers, with true becoming 1 and false becoming 0.
        statement.bindLong(4 + start, Boolean.valueOf(container.getBoolValue("isSilentInstallation")) ? 1 : 0);
        statement.bindLong(5 + start, Boolean.valueOf(container.getBoolValue("isForceUpdate")) ? 1 : 0);
        statement.bindLong(6 + start, container.getIntValue("appFrameworkType"));
        String cAppAction = container.getStringValue("appAction");
        if (cAppAction != null) {
            statement.bindString(7 + start, cAppAction);
        } else {
            statement.bindNull(7 + start);
        }
        String cAppUrl = container.getStringValue("appUrl");
        if (cAppUrl != null) {
            statement.bindString(8 + start, cAppUrl);
        } else {
            statement.bindNull(8 + start);
        }
        Integer cVersionNum = container.getIntegerValue("versionNum");
        if (cVersionNum != null) {
            statement.bindLong(9 + start, cVersionNum);
        } else {
            statement.bindNull(9 + start);
        }
        String cVersionCode = container.getStringValue("versionCode");
        if (cVersionCode != null) {
            statement.bindString(10 + start, cVersionCode);
        } else {
            statement.bindNull(10 + start);
        }
        String cCustomAppCode = container.getStringValue("customAppCode");
        if (cCustomAppCode != null) {
            statement.bindString(11 + start, cCustomAppCode);
        } else {
            statement.bindNull(11 + start);
        }
        statement.bindLong(12 + start, container.getIntValue("size"));
        String cDownloadUrl = container.getStringValue("downloadUrl");
        if (cDownloadUrl != null) {
            statement.bindString(13 + start, cDownloadUrl);
        } else {
            statement.bindNull(13 + start);
        }
    }

    /**
     * Plain statements use offset 0, so parameters are numbered from 1 as SQLite expects.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<DbAppModel, ?> container) {
        bindToInsertStatement(statement, container, 0);
    }

    /**
     * Runs a COUNT query on the App table, filtered by the container's code. It returns true for
     * any count above zero, so a single matching row is enough.
     */
    @Override
    public final boolean exists(ModelContainer<DbAppModel, ?> container, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(DbAppModel.class)
                .where(getPrimaryConditionClause(container))
                .count(wrapper) > 0;
    }

    /**
     * The key condition compares only the code column. Other columns, eCode included, play no part
     * in matching rows here.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<DbAppModel, ?> container) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DbAppModel_Table.code.eq(container.getStringValue("code")));
        return clause;
    }

    /**
     * Copies every container value straight into the fields of a new DbAppModel, using the same
     * getter types as the binding methods. As a result, versionNum stays nullable while the
     * boolean and int fields take primitive values.
     */
    @Override
    public final DbAppModel toModel(ModelContainer<DbAppModel, ?> container) {
        DbAppModel model = new DbAppModel();
        model.code = container.getStringValue("code");
        model.eCode = container.getStringValue("eCode");
        model.name = container.getStringValue("name");
        model.isSilentInstallation = container.getBoolValue("isSilentInstallation");
        model.isForceUpdate = container.getBoolValue("isForceUpdate");
        model.appFrameworkType = container.getIntValue("appFrameworkType");
        model.appAction = container.getStringValue("appAction");
        model.appUrl = container.getStringValue("appUrl");
        model.versionNum = container.getIntegerValue("versionNum");
        model.versionCode = container.getStringValue("versionCode");
        model.customAppCode = container.getStringValue("customAppCode");
        model.size = container.getIntValue("size");
        model.downloadUrl = container.getStringValue("downloadUrl");
        return model;
    }

    /**
     * For each column, looks up the index by name and stores the value. It calls putDefault
     * instead when the column is missing from the cursor (index -1) or holds SQL NULL. This lets a
     * cursor whose projection holds only some columns still fill every key.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<DbAppModel, ?> container) {
        int index_code = cursor.getColumnIndex("code");
        if (index_code != -1 && !cursor.isNull(index_code)) {
            container.put("code", cursor.getString(index_code));
        } else {
            container.putDefault("code");
        }
        int index_eCode = cursor.getColumnIndex("eCode");
        if (index_eCode != -1 && !cursor.isNull(index_eCode)) {
            container.put("eCode", cursor.getString(index_eCode));
        } else {
            container.putDefault("eCode");
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            container.put("name", cursor.getString(index_name));
        } else {
            container.putDefault("name");
        }
        // The boolean columns are read as the stored integer, that is the 1 or 0 written by
        // bindToInsertStatement, and are not converted to Boolean here.
        int index_isSilentInstallation = cursor.getColumnIndex("isSilentInstallation");
        if (index_isSilentInstallation != -1 && !cursor.isNull(index_isSilentInstallation)) {
            container.put("isSilentInstallation", cursor.getInt(index_isSilentInstallation));
        } else {
            container.putDefault("isSilentInstallation");
        }
        int index_isForceUpdate = cursor.getColumnIndex("isForceUpdate");
        if (index_isForceUpdate != -1 && !cursor.isNull(index_isForceUpdate)) {
            container.put("isForceUpdate", cursor.getInt(index_isForceUpdate));
        } else {
            container.putDefault("isForceUpdate");
        }
        int index_appFrameworkType = cursor.getColumnIndex("appFrameworkType");
        if (index_appFrameworkType != -1 && !cursor.isNull(index_appFrameworkType)) {
            container.put("appFrameworkType", cursor.getInt(index_appFrameworkType));
        } else {
            container.putDefault("appFrameworkType");
        }
        int index_appAction = cursor.getColumnIndex("appAction");
        if (index_appAction != -1 && !cursor.isNull(index_appAction)) {
            container.put("appAction", cursor.getString(index_appAction));
        } else {
            container.putDefault("appAction");
        }
        int index_appUrl = cursor.getColumnIndex("appUrl");
        if (index_appUrl != -1 && !cursor.isNull(index_appUrl)) {
            container.put("appUrl", cursor.getString(index_appUrl));
        } else {
            container.putDefault("appUrl");
        }
        // versionNum is read with getInt, so a NULL in this column is caught only by the isNull
        // check, not by the integer value.
        int index_versionNum = cursor.getColumnIndex("versionNum");
        if (index_versionNum != -1 && !cursor.isNull(index_versionNum)) {
            container.put("versionNum", cursor.getInt(index_versionNum));
        } else {
            container.putDefault("versionNum");
        }
        int index_versionCode = cursor.getColumnIndex("versionCode");
        if (index_versionCode != -1 && !cursor.isNull(index_versionCode)) {
            container.put("versionCode", cursor.getString(index_versionCode));
        } else {
            container.putDefault("versionCode");
        }
        int index_customAppCode = cursor.getColumnIndex("customAppCode");
        if (index_customAppCode != -1 && !cursor.isNull(index_customAppCode)) {
            container.put("customAppCode", cursor.getString(index_customAppCode));
        } else {
            container.putDefault("customAppCode");
        }
        int index_size = cursor.getColumnIndex("size");
        if (index_size != -1 && !cursor.isNull(index_size)) {
            container.put("size", cursor.getInt(index_size));
        } else {
            container.putDefault("size");
        }
        int index_downloadUrl = cursor.getColumnIndex("downloadUrl");
        if (index_downloadUrl != -1 && !cursor.isNull(index_downloadUrl)) {
            container.put("downloadUrl", cursor.getString(index_downloadUrl));
        } else {
            container.putDefault("downloadUrl");
        }
    }

    /**
     * Holds only the code key, since that is all getPrimaryConditionClause uses to identify an App
     * row.
     */
    @Override
    public final ForeignKeyContainer<DbAppModel> toForeignKeyContainer(DbAppModel model) {
        ForeignKeyContainer<DbAppModel> foreignKeyContainer = new ForeignKeyContainer<>(DbAppModel.class);
        foreignKeyContainer.put(DbAppModel_Table.code, model.code);
        return foreignKeyContainer;
    }

    /**
     * The name comes back with backticks already applied, so it can go into SQL as is.
     */
    @Override
    public final String getTableName() {
        return "`App`";
    }

}
