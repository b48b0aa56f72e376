/*
 * Maps PluginModel objects to and from rows of the Plugin table through the ModelAdapter base.
 * Writes go one of two ways: into ContentValues keyed by the column names from PluginModel_Table,
 * or into a prepared statement whose nine placeholders follow the insert query's column order.
 * Reads walk a Cursor by column name. A row is identified by the pair code and versionCode, which
 * the primary clause, the exists check and the creation query all share.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.sql.language.ConditionGroup;
import com.quaviro.android.dbflow.sql.language.Method;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

/**
 * 模型适配类
 */
public final class PluginModel_Adapter extends ModelAdapter<PluginModel> {

    public PluginModel_Adapter(DatabaseHolder holder) {
    }

    public final Class<PluginModel> getModelClass() {
        return PluginModel.class;
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        return PluginModel_Table.getAllColumnProperties();
    }

    /**
     * Each nullable String field is written as an explicit null rather than left out, so every key
     * is present in values. The two int fields go in as they are, and isRunFirst is stored as 1 or
     * 0; for example, true becomes 1.
     */
    @Override
    public void bindToInsertValues(ContentValues values, PluginModel model) {
        if (model.code != null) {
            values.put(PluginModel_Table.code.getCursorKey(), model.code);
        } else {
            values.putNull(PluginModel_Table.code.getCursorKey());
        }
        if (model.versionCode != null) {
            values.put(PluginModel_Table.versionCode.getCursorKey(), model.versionCode);
        } else {
            values.putNull(PluginModel_Table.versionCode.getCursorKey());
        }
        if (model.name != null) {
            values.put(PluginModel_Table.name.getCursorKey(), model.name);
        } else {
            values.putNull(PluginModel_Table.name.getCursorKey());
        }
        if (model.nativeCode != null) {
            values.put(PluginModel_Table.nativeCode.getCursorKey(), model.nativeCode);
        } else {
            values.putNull(PluginModel_Table.nativeCode.getCursorKey());
        }
        values.put(PluginModel_Table.nativeVersionNum.getCursorKey(), model.nativeVersionNum);
        values.put(PluginModel_Table.type.getCursorKey(), model.type);
        if (model.entryPoint != null) {
            values.put(PluginModel_Table.entryPoint.getCursorKey(), model.entryPoint);
        } else {
            values.putNull(PluginModel_Table.entryPoint.getCursorKey());
        }
        if (model.downloadUrl != null) {
            values.put(PluginModel_Table.downloadUrl.getCursorKey(), model.downloadUrl);
        } else {
            values.putNull(PluginModel_Table.downloadUrl.getCursorKey());
        }
        values.put(PluginModel_Table.isRunFirst.getCursorKey(), model.isRunFirst ? 1 : 0);
    }

    /**
     * Update and insert share one ContentValues layout, so a column change made in
     * bindToInsertValues covers both.
     */
    @Override
    public final void bindToContentValues(ContentValues values, PluginModel model) {
        bindToInsertValues(values, model);
    }

    /**
     * Positions are 1-based and shifted by start. With start 0, code goes to slot 1 and isRunFirst
     * to slot 9, matching the nine ? in the insert query. Adding or reordering a column means
     * changing this method, both query strings and getAllColumnProperties together.
     */
    @Override
    public void bindToInsertStatement(DatabaseStatement statement, PluginModel model, int start) {
        if (model.code != null) {
            statement.bindString(1 + start, model.code);
        } else {
            statement.bindNull(1 + start);
        }
        if (model.versionCode != null) {
            statement.bindString(2 + start, model.versionCode);
        } else {
            statement.bindNull(2 + start);
        }
        if (model.name != null) {
            statement.bindString(3 + start, model.name);
        } else {
            statement.bindNull(3 + start);
        }
        if (model.nativeCode != null) {
            statement.bindString(4 + start, model.nativeCode);
        } else {
            statement.bindNull(4 + start);
        }
        // Primitive ints cannot be null, so they bind directly as longs with no null branch.
        statement.bindLong(5 + start, model.nativeVersionNum);
        statement.bindLong(6 + start, model.type);
        if (model.entryPoint != null) {
            statement.bindString(7 + start, model.entryPoint);
        } else {
            statement.bindNull(7 + start);
        }
        if (model.downloadUrl != null) {
            statement.bindString(8 + start, model.downloadUrl);
        } else {
            statement.bindNull(8 + start);
        }
        // The boolean binds as 1 or 0 to fit the INTEGER column, the same encoding as
        // bindToInsertValues.
        statement.bindLong(9 + start, model.isRunFirst ? 1 : 0);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, PluginModel model) {
        bindToInsertStatement(statement, model, 0);
    }

    /**
     * Columns are looked up by name, so a cursor from a partial projection still works. A missing
     * column (index -1) or an SQL NULL resets the field to null, 0 or false instead of keeping the
     * model's previous value.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, PluginModel model) {
        int index_code = cursor.getColumnIndex("code");
        if (index_code != -1 && !cursor.isNull(index_code)) {
            model.code = cursor.getString(index_code);
        } else {
            model.code = null;
        }
        int index_versionCode = cursor.getColumnIndex("versionCode");
        if (index_versionCode != -1 && !cursor.isNull(index_versionCode)) {
            model.versionCode = cursor.getString(index_versionCode);
        } else {
            model.versionCode = null;
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            model.name = null;
        }
        int index_nativeCode = cursor.getColumnIndex("nativeCode");
        if (index_nativeCode != -1 && !cursor.isNull(index_nativeCode)) {
            model.nativeCode = cursor.getString(index_nativeCode);
        } else {
            model.nativeCode = null;
        }
        int index_nativeVersionNum = cursor.getColumnIndex("nativeVersionNum");
        if (index_nativeVersionNum != -1 && !cursor.isNull(index_nativeVersionNum)) {
            model.nativeVersionNum = cursor.getInt(index_nativeVersionNum);
        } else {
            model.nativeVersionNum = 0;
        }
        int index_type = cursor.getColumnIndex("type");
        if (index_type != -1 && !cursor.isNull(index_type)) {
            model.type = cursor.getInt(index_type);
        } else {
            model.type = 0;
        }
        int index_entryPoint = cursor.getColumnIndex("entryPoint");
        if (index_entryPoint != -1 && !cursor.isNull(index_entryPoint)) {
            model.entryPoint = cursor.getString(index_entryPoint);
        } else {
            model.entryPoint = null;
        }
        int index_downloadUrl = cursor.getColumnIndex("downloadUrl");
        if (index_downloadUrl != -1 && !cursor.isNull(index_downloadUrl)) {
            model.downloadUrl = cursor.getString(index_downloadUrl);
        } else {
            model.downloadUrl = null;
        }
        int index_isRunFirst = cursor.getColumnIndex("isRunFirst");
        if (index_isRunFirst != -1 && !cursor.isNull(index_isRunFirst)) {
            // Only a stored 1 reads back as true; 0 or any other integer, such as 2, gives false.
            model.isRunFirst = cursor.getInt(index_isRunFirst) == 1;
        } else {
            model.isRunFirst = false;
        }
    }

    /**
     * Runs a SELECT COUNT over Plugin filtered by the composite key and reports whether at least
     * one row matched.
     */
    @Override
    public boolean exists(PluginModel model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(PluginModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Builds code = ? AND versionCode = ? from the model, the same pair declared as PRIMARY KEY in
     * getCreationQuery.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(PluginModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(PluginModel_Table.code.eq(model.code));
        clause.and(PluginModel_Table.versionCode.eq(model.versionCode));
        return clause;
    }

    @Override
    public final PluginModel newInstance() {
        return new PluginModel();
    }

    /**
     * Delegates to the table class, which throws IllegalArgumentException for an unknown column
     * name.
     */
    @Override
    public final BaseProperty getProperty(String name) {
        return PluginModel_Table.getProperty(name);
    }

    /**
     * Same text as getInsertStatementQuery; both rely on bindToInsertStatement filling the
     * placeholders in this column order.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Plugin`(`code`,`versionCode`,`name`,`nativeCode`,`nativeVersionNum`,`type`,`entryPoint`,`downloadUrl`,`isRunFirst`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation harmless. The composite key lets two rows share a
        // code as long as their versionCode differs.
        return "CREATE TABLE IF NOT EXISTS `Plugin`(`code` TEXT,`versionCode` TEXT,`name` TEXT,`nativeCode` TEXT,`nativeVersionNum` INTEGER,`type` INTEGER,`entryPoint` TEXT,`downloadUrl` TEXT,`isRunFirst` INTEGER, PRIMARY KEY(`code`,`versionCode`));";
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `Plugin`(`code`,`versionCode`,`name`,`nativeCode`,`nativeVersionNum`,`type`,`entryPoint`,`downloadUrl`,`isRunFirst`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getTableName() {
        // The name is returned already quoted with backticks, matching the quoting used in the
        // query strings.
        return "`Plugin`";
    }
}
