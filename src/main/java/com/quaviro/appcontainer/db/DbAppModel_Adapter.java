/*
 * Maps DbAppModel objects to and from the `App` SQLite table. Writes go through ContentValues
 * keyed by column name or a prepared statement bound by position, both covering the same thirteen
 * columns in the order of the INSERT text. Reads go through loadFromCursor, which finds each
 * column by name. Row identity is the code column alone, used by the primary-key clause behind
 * exists and by the table's PRIMARY KEY. Null strings and a null versionNum become SQL NULL, and
 * booleans become 1 or 0.
 */
package com.quaviro.appcontainer.db;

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
 * This is the adapter for the table {@link DbAppModel}.
 */
public final class DbAppModel_Adapter extends ModelAdapter<DbAppModel> {

   

    /**
     * Creates an instance of adapter for {@link DbAppModel}
     */
    public DbAppModel_Adapter(DatabaseHolder holder) {
        
    }

    @Override
    public final Class<DbAppModel> getModelClass() {
        return DbAppModel.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return DbAppModel_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DbAppModel model) {
        // Each nullable field is written as an explicit NULL rather than left out, so an update
        // through these values clears a column the model has set to null.
        if (model.code != null) {
             values.put(DbAppModel_Table.code.getCursorKey(), model.code);
         } else {
            values.putNull(DbAppModel_Table.code.getCursorKey());
 }
        if (model.eCode != null) {
             values.put(DbAppModel_Table.eCode.getCursorKey(), model.eCode);
         } else {
            values.putNull(DbAppModel_Table.eCode.getCursorKey());
 }
        if (model.name != null) {
             values.put(DbAppModel_Table.name.getCursorKey(), model.name);
         } else {
            values.putNull(DbAppModel_Table.name.getCursorKey());
 }
        // Booleans are stored as INTEGER 1 or 0; loadFromCursor turns them back by comparing with
        // 1.
        values.put(DbAppModel_Table.isSilentInstallation.getCursorKey(), model.isSilentInstallation ? 1 : 0);
        values.put(DbAppModel_Table.isForceUpdate.getCursorKey(), model.isForceUpdate ? 1 : 0);
        values.put(DbAppModel_Table.appFrameworkType.getCursorKey(), model.appFrameworkType);
        if (model.appAction != null) {
             values.put(DbAppModel_Table.appAction.getCursorKey(), model.appAction);
         } else {
            values.putNull(DbAppModel_Table.appAction.getCursorKey());
 }
        if (model.appUrl != null) {
             values.put(DbAppModel_Table.appUrl.getCursorKey(), model.appUrl);
         } else {
            values.putNull(DbAppModel_Table.appUrl.getCursorKey());
 }
        if (model.versionNum != null) {
             values.put(DbAppModel_Table.versionNum.getCursorKey(), model.versionNum);
         } else {
            values.putNull(DbAppModel_Table.versionNum.getCursorKey());
 }
        if (model.versionCode != null) {
             values.put(DbAppModel_Table.versionCode.getCursorKey(), model.versionCode);
         } else {
            values.putNull(DbAppModel_Table.versionCode.getCursorKey());
 }
        if (model.customAppCode != null) {
             values.put(DbAppModel_Table.customAppCode.getCursorKey(), model.customAppCode);
         } else {
            values.putNull(DbAppModel_Table.customAppCode.getCursorKey());
 }
        // size and appFrameworkType are primitives, so they are always written, as 0 when never
        // set.
        values.put(DbAppModel_Table.size.getCursorKey(), model.size);
        if (model.downloadUrl != null) {
             values.put(DbAppModel_Table.downloadUrl.getCursorKey(), model.downloadUrl);
         } else {
            values.putNull(DbAppModel_Table.downloadUrl.getCursorKey());
 }
    }

    @Override
    public final void bindToContentValues(ContentValues values, DbAppModel model) {
        // Update values are the same thirteen columns as insert values, including the key column
        // code.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DbAppModel model, int start) {
        // Positions are offset by start and run 1 to 13 in the column order of the INSERT text;
        // adding, removing or reordering a column means changing these positions and both INSERT
        // strings together.
        if (model.code != null) {
            statement.bindString(start + 1, model.code);
        } else {
            statement.bindNull(start + 1);
        }
        if (model.eCode != null) {
            statement.bindString(start + 2, model.eCode);
        } else {
            statement.bindNull(start + 2);
        }
        if (model.name != null) {
            statement.bindString(start + 3, model.name);
        } else {
            statement.bindNull(start + 3);
        }
        statement.bindLong(start + 4, model.isSilentInstallation ? 1 : 0);
        statement.bindLong(start + 5, model.isForceUpdate ? 1 : 0);
        statement.bindLong(start + 6, model.appFrameworkType);
        if (model.appAction != null) {
            statement.bindString(start + 7, model.appAction);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.appUrl != null) {
            statement.bindString(start + 8, model.appUrl);
        } else {
            statement.bindNull(start + 8);
        }
        // versionNum is unboxed for bindLong only after the null check; passing a null Integer to
        // bindLong would throw a NullPointerException.
        if (model.versionNum != null) {
            statement.bindLong(start + 9, model.versionNum);
        } else {
            statement.bindNull(start + 9);
        }
        if (model.versionCode != null) {
            statement.bindString(start + 10, model.versionCode);
        } else {
            statement.bindNull(start + 10);
        }
        if (model.customAppCode != null) {
            statement.bindString(start + 11, model.customAppCode);
        } else {
            statement.bindNull(start + 11);
        }
        statement.bindLong(start + 12, model.size);
        if (model.downloadUrl != null) {
            statement.bindString(start + 13, model.downloadUrl);
        } else {
            statement.bindNull(start + 13);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, DbAppModel model) {
        // A start of 0 yields SQLite's 1-based positions 1 to 13.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, DbAppModel model) {
        // Columns are found by name, so any projection works; a column absent from the cursor (-1)
        // or holding NULL resets the field to null, false or 0 instead of keeping the model's old
        // value.
        int index_code = cursor.getColumnIndex("code");
        if(index_code != -1 && !cursor.isNull(index_code)) {
            model.code = cursor.getString(index_code);
        } else {
            model.code = null;
        }
        int index_eCode = cursor.getColumnIndex("eCode");
        if(index_eCode != -1 && !cursor.isNull(index_eCode)) {
            model.eCode = cursor.getString(index_eCode);
        } else {
            model.eCode = null;
        }
        int index_name = cursor.getColumnIndex("name");
        if(index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            model.name = null;
        }
        int index_isSilentInstallation = cursor.getColumnIndex("isSilentInstallation");
        if(index_isSilentInstallation != -1 && !cursor.isNull(index_isSilentInstallation)) {
            // Only 1 counts as true: a stored 2 or -1 reads back as false.
            model.isSilentInstallation = cursor.getInt(index_isSilentInstallation) == 1;
        } else {
            model.isSilentInstallation = false;
        }
        int index_isForceUpdate = cursor.getColumnIndex("isForceUpdate");
        if(index_isForceUpdate != -1 && !cursor.isNull(index_isForceUpdate)) {
            model.isForceUpdate = cursor.getInt(index_isForceUpdate) == 1;
        } else {
            model.isForceUpdate = false;
        }
        int index_appFrameworkType = cursor.getColumnIndex("appFrameworkType");
        if(index_appFrameworkType != -1 && !cursor.isNull(index_appFrameworkType)) {
            model.appFrameworkType = cursor.getInt(index_appFrameworkType);
        } else {
            model.appFrameworkType = 0;
        }
        int index_appAction = cursor.getColumnIndex("appAction");
        if(index_appAction != -1 && !cursor.isNull(index_appAction)) {
            model.appAction = cursor.getString(index_appAction);
        } else {
            model.appAction = null;
        }
        int index_appUrl = cursor.getColumnIndex("appUrl");
        if(index_appUrl != -1 && !cursor.isNull(index_appUrl)) {
            model.appUrl = cursor.getString(index_appUrl);
        } else {
            model.appUrl = null;
        }
        int index_versionNum = cursor.getColumnIndex("versionNum");
        if(index_versionNum != -1 && !cursor.isNull(index_versionNum)) {
            // versionNum keeps null for a NULL column, so it is the only numeric field where no
            // value stays distinct from 0.
            model.versionNum = cursor.getInt(index_versionNum);
        } else {
            model.versionNum = null;
        }
        int index_versionCode = cursor.getColumnIndex("versionCode");
        if(index_versionCode != -1 && !cursor.isNull(index_versionCode)) {
            model.versionCode = cursor.getString(index_versionCode);
        } else {
            model.versionCode = null;
        }
        int index_customAppCode = cursor.getColumnIndex("customAppCode");
        if(index_customAppCode != -1 && !cursor.isNull(index_customAppCode)) {
            model.customAppCode = cursor.getString(index_customAppCode);
        } else {
            model.customAppCode = null;
        }
        int index_size = cursor.getColumnIndex("size");
        if(index_size != -1 && !cursor.isNull(index_size)) {
            model.size = cursor.getInt(index_size);
        } else {
            model.size = 0;
        }
        int index_downloadUrl = cursor.getColumnIndex("downloadUrl");
        if(index_downloadUrl != -1 && !cursor.isNull(index_downloadUrl)) {
            model.downloadUrl = cursor.getString(index_downloadUrl);
        } else {
            model.downloadUrl = null;
        }
    }

    @Override
    public final boolean exists(DbAppModel model, DatabaseWrapper wrapper) {
        // Counts rows whose code equals the model's code; as code is the primary key the count is
        // 0 or 1, and eCode plays no part.
        return new Select(Method.count()).from(DbAppModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(DbAppModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only code identifies a row, so two models with the same code and different eCode map to
        // one row, and an update of either writes to that row.
        clause.and(DbAppModel_Table.code.eq(model.code));
        return clause;
    }

    @Override
    public final DbAppModel newInstance() {
        // Loaded models start with Java defaults from the no-argument constructor before
        // loadFromCursor sets every mapped field.
        return new DbAppModel();
    }

    @Override
    public final BaseProperty getProperty(String name) {
        return DbAppModel_Table.getProperty(name);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same text as getInsertStatementQuery; its thirteen placeholders line up with positions 1
        // to 13 of bindToInsertStatement.
        return "INSERT INTO `App`(`code`,`eCode`,`name`,`isSilentInstallation`,`isForceUpdate`,`appFrameworkType`,`appAction`,`appUrl`,`versionNum`,`versionCode`,`customAppCode`,`size`,`downloadUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op against an existing table, so columns added here do not
        // reach a table that already exists; code has no NOT NULL, and SQLite allows NULL in a
        // TEXT primary key, so a model with a null code can still be inserted.
        return "CREATE TABLE IF NOT EXISTS `App`(`code` TEXT,`eCode` TEXT,`name` TEXT,`isSilentInstallation` INTEGER,`isForceUpdate` INTEGER,`appFrameworkType` INTEGER,`appAction` TEXT,`appUrl` TEXT,`versionNum` INTEGER,`versionCode` TEXT,`customAppCode` TEXT,`size` INTEGER,`downloadUrl` TEXT, PRIMARY KEY(`code`));";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `App`(`code`,`eCode`,`name`,`isSilentInstallation`,`isForceUpdate`,`appFrameworkType`,`appAction`,`appUrl`,`versionNum`,`versionCode`,`customAppCode`,`size`,`downloadUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        // The backticks are part of the returned name, so callers splicing it into SQL get the
        // quoted form.
        return "`App`";
    }
}
