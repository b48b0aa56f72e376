/*
 * Maps DefaultAppModelImpl to the `App` table, whose primary key is the `code` column. Writes go
 * through either ContentValues or a prepared statement that binds twelve positional parameters.
 * Those positions must match the column order in the insert query strings. Reads look columns up
 * by name and reset any absent or NULL column to the field's default. The dependent-plugins array
 * passes through JSONArrayConverter in both directions, and the silent-install flag is stored as
 * an INTEGER 1 or 0.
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
import com.quaviro.db.converter.JSONArrayConverter;

public final class DefaultAppModelImpl_Adapter extends ModelAdapter<DefaultAppModelImpl> {

    /**
     * A single converter instance is shared by both bind paths and by loadFromCursor. It turns the
     * JSON array into a TEXT value and back.
     */
    private final JSONArrayConverter typeConverterJSONArrayConverter =
            new JSONArrayConverter();

    public DefaultAppModelImpl_Adapter(DatabaseHolder databaseHolder) {
        
    }

    @Override
    public final Class<DefaultAppModelImpl> getModelClass() {
        return DefaultAppModelImpl.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // The column list comes from the generated table class. Its order matters only to whoever
        // consumes it, not to the binding below.
        return DefaultAppModelImpl_Table.getAllColumnProperties();
    }

    /**
     * Null strings are written as explicit NULLs rather than left out. Because of this, an update
     * through bindToContentValues also clears columns whose field is now null. Primitive fields
     * are always written.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, DefaultAppModelImpl model) {
        if (model.code != null) {
            values.put(DefaultAppModelImpl_Table.code.getCursorKey(), model.code);
        } else {
            values.putNull(DefaultAppModelImpl_Table.code.getCursorKey());
        }

        if (model.name != null) {
            values.put(DefaultAppModelImpl_Table.name.getCursorKey(), model.name);
        } else {
            values.putNull(DefaultAppModelImpl_Table.name.getCursorKey());
        }

        values.put(DefaultAppModelImpl_Table.minVersionNumber.getCursorKey(), model.minVersionNumber);
        values.put(DefaultAppModelImpl_Table.versionNumber.getCursorKey(), model.versionNumber);
        values.put(DefaultAppModelImpl_Table.type.getCursorKey(), model.type);
        if (model.entryPoint != null) {
            values.put(DefaultAppModelImpl_Table.entryPoint.getCursorKey(), model.entryPoint);
        } else {
            values.putNull(DefaultAppModelImpl_Table.entryPoint.getCursorKey());
        }

        if (model.nativeCode != null) {
            values.put(DefaultAppModelImpl_Table.nativeCode.getCursorKey(), model.nativeCode);
        } else {
            values.putNull(DefaultAppModelImpl_Table.nativeCode.getCursorKey());
        }

        if (model.downloadUrl != null) {
            values.put(DefaultAppModelImpl_Table.downloadUrl.getCursorKey(), model.downloadUrl);
        } else {
            values.putNull(DefaultAppModelImpl_Table.downloadUrl.getCursorKey());
        }

        // The converter runs only for a non-null array, and a null result from it is stored as
        // NULL just like a null array.
        String refDependentPlugins = null;
        if (model.dependentPlugins != null) {
            refDependentPlugins = typeConverterJSONArrayConverter.getDBValue(model.dependentPlugins);
        }
        if (refDependentPlugins != null) {
            values.put(DefaultAppModelImpl_Table.dependentPlugins.getCursorKey(), refDependentPlugins);
        } else {
            values.putNull(DefaultAppModelImpl_Table.dependentPlugins.getCursorKey());
        }

        // Stored as 1 or 0 in an INTEGER column. loadFromCursor treats only 1 as true.
        values.put(DefaultAppModelImpl_Table.isSilentInstallation.getCursorKey(), model.isSilentInstallation ? 1 : 0);
        if (model.startupParams != null) {
            values.put(DefaultAppModelImpl_Table.startupParams.getCursorKey(), model.startupParams);
        } else {
            values.putNull(DefaultAppModelImpl_Table.startupParams.getCursorKey());
        }

        values.put(DefaultAppModelImpl_Table.securityType.getCursorKey(), model.securityType);
    }

    /**
     * Updates use exactly the same column set as inserts, including the primary key `code`.
     */
    @Override
    public final void bindToContentValues(ContentValues values, DefaultAppModelImpl model) {
        bindToInsertValues(values, model);
    }

    /**
     * Binds parameters start+1 through start+12 in the same column order as
     * getInsertStatementQuery. With start 0, `code` goes to parameter 1 and `securityType` to
     * parameter 12. Any column added or reordered here must also change both query strings.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DefaultAppModelImpl model, int start) {
        if (model.code != null) {
            statement.bindString(start + 1, model.code);
        } else {
            statement.bindNull(start + 1);
        }

        if (model.name != null) {
            statement.bindString(start + 2, model.name);
        } else {
            statement.bindNull(start + 2);
        }

        statement.bindLong(start + 3, model.minVersionNumber);
        statement.bindLong(start + 4, model.versionNumber);
        statement.bindLong(start + 5, model.type);
        if (model.entryPoint != null) {
            statement.bindString(start + 6, model.entryPoint);
        } else {
            statement.bindNull(start + 6);
        }

        if (model.nativeCode != null) {
            statement.bindString(start + 7, model.nativeCode);
        } else {
            statement.bindNull(start + 7);
        }

        if (model.downloadUrl != null) {
            statement.bindString(start + 8, model.downloadUrl);
        } else {
            statement.bindNull(start + 8);
        }

        // Same null handling as in bindToInsertValues, so both write paths store an identical
        // value for the plugin list.
        String refDependentPlugins = null;
        if (model.dependentPlugins != null) {
            refDependentPlugins = typeConverterJSONArrayConverter.getDBValue(model.dependentPlugins);
        }
        if (refDependentPlugins != null) {
            statement.bindString(start + 9, refDependentPlugins);
        } else {
            statement.bindNull(start + 9);
        }

        // Uses the same 1/0 encoding as the ContentValues path.
        statement.bindLong(start + 10, model.isSilentInstallation ? 1L : 0L);
        if (model.startupParams != null) {
            statement.bindString(start + 11, model.startupParams);
        } else {
            statement.bindNull(start + 11);
        }

        statement.bindLong(start + 12, model.securityType);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, DefaultAppModelImpl model) {
        // With an offset of zero, the parameters line up directly with the twelve placeholders of
        // the insert query.
        bindToInsertStatement(statement, model, 0);
    }

    /**
     * Columns are found by name, so a cursor that holds only some columns still loads. Every field
     * is assigned, though: a missing or NULL column sets it to null, 0 or false, overwriting
     * whatever the model held before.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, DefaultAppModelImpl model) {

        int index_code = cursor.getColumnIndex("code");
        if (index_code != -1 && !cursor.isNull(index_code)) {
            model.code = cursor.getString(index_code);
        } else {
            model.code = null;
        }

        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            model.name = null;
        }

        int index_minVersionNumber = cursor.getColumnIndex("minVersionNumber");
        if (index_minVersionNumber != -1 && !cursor.isNull(index_minVersionNumber)) {
            model.minVersionNumber = cursor.getInt(index_minVersionNumber);
        } else {
            model.minVersionNumber = 0;
        }

        int index_versionNumber = cursor.getColumnIndex("versionNumber");
        if (index_versionNumber != -1 && !cursor.isNull(index_versionNumber)) {
            model.versionNumber = cursor.getInt(index_versionNumber);
        } else {
            model.versionNumber = 0;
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

        int index_nativeCode = cursor.getColumnIndex("nativeCode");
        if (index_nativeCode != -1 && !cursor.isNull(index_nativeCode)) {
            model.nativeCode = cursor.getString(index_nativeCode);
        } else {
            model.nativeCode = null;
        }

        int index_downloadUrl = cursor.getColumnIndex("downloadUrl");
        if (index_downloadUrl != -1 && !cursor.isNull(index_downloadUrl)) {
            model.downloadUrl = cursor.getString(index_downloadUrl);
        } else {
            model.downloadUrl = null;
        }

        int index_dependentPlugins = cursor.getColumnIndex("dependentPlugins");
        if (index_dependentPlugins != -1 && !cursor.isNull(index_dependentPlugins)) {
            // The stored TEXT is parsed back into a JSON array by the same converter that produced
            // it.
            model.dependentPlugins = typeConverterJSONArrayConverter.getModelValue(cursor.getString(index_dependentPlugins));
        } else {
            model.dependentPlugins = null;
        }

        int index_isSilentInstallation = cursor.getColumnIndex("isSilentInstallation");
        if (index_isSilentInstallation != -1 && !cursor.isNull(index_isSilentInstallation)) {
            // Any stored value other than 1, including other nonzero numbers, loads as false.
            model.isSilentInstallation = cursor.getInt(index_isSilentInstallation) == 1;
        } else {
            model.isSilentInstallation = false;
        }

        int index_startupParams = cursor.getColumnIndex("startupParams");
        if (index_startupParams != -1 && !cursor.isNull(index_startupParams)) {
            model.startupParams = cursor.getString(index_startupParams);
        } else {
            model.startupParams = null;
        }

        int index_securityType = cursor.getColumnIndex("securityType");
        if (index_securityType != -1 && !cursor.isNull(index_securityType)) {
            model.securityType = cursor.getInt(index_securityType);
        } else {
            model.securityType = 0;
        }
    }

    /**
     * Counts the rows that match the model's primary key and reports whether there is at least
     * one.
     */
    @Override
    public final boolean exists(DefaultAppModelImpl model, DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(DefaultAppModelImpl.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * The key condition uses `code` alone, matching PRIMARY KEY(`code`) in the creation query. Two
     * models with the same code therefore refer to the same row.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(DefaultAppModelImpl model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DefaultAppModelImpl_Table.code.eq(model.code));
        return clause;
    }

    @Override
    public final DefaultAppModelImpl newInstance() {
        return new DefaultAppModelImpl();
    }

    /**
     * Gets the {@link BaseProperty} referred to by this name.
     *
     * @param name The name of the column
     */
    @Override
    public final BaseProperty getProperty(String name) {
        return DefaultAppModelImpl_Table.getProperty(name);
    }

    /**
     * Identical to the insert query, so the compiled statement relies on the same positional order
     * as bindToInsertStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `App`(`code`,`name`,`minVersionNumber`,`versionNumber`,`type`,`entryPoint`,`nativeCode`,`downloadUrl`,`dependentPlugins`,`isSilentInstallation`,`startupParams`,`securityType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * IF NOT EXISTS lets this run against a database that already has the table without failing.
     * Strings and the plugin JSON are TEXT, while the integers and the boolean flag are INTEGER.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `App`(`code` TEXT,`name` TEXT,`minVersionNumber` INTEGER,`versionNumber` INTEGER,`type` INTEGER,`entryPoint` TEXT,`nativeCode` TEXT,`downloadUrl` TEXT,`dependentPlugins` TEXT,`isSilentInstallation` INTEGER,`startupParams` TEXT,`securityType` INTEGER, PRIMARY KEY(`code`));";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `App`(`code`,`name`,`minVersionNumber`,`versionNumber`,`type`,`entryPoint`,`nativeCode`,`downloadUrl`,`dependentPlugins`,`isSilentInstallation`,`startupParams`,`securityType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The backticks are part of the returned name, matching how the table is quoted in the query
     * strings above.
     */
    @Override
    public final String getTableName() {
        return "`App`";
    }
}
