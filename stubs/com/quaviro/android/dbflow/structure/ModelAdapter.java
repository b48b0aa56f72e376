// Replacement for DBFlow's ModelAdapter (renamed com.quaviro.android.dbflow): the generated adapters bind rows; this saves (update or insert) and deletes them.
package com.quaviro.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.android.dbflow.SQLiteCompatibilityUtils;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.sql.language.ConditionGroup;
import com.quaviro.android.dbflow.sql.language.Delete;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelAdapter<T> {

    public abstract Class<T> getModelClass();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String name);

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getTableName();

    public void save(T model) {
        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(getModelClass());
        if (exists(model, db)) {
            ContentValues values = new ContentValues();
            bindToContentValues(values, model);
            // The conflict action is fixed at REPLACE here, whereas DBFlow takes it from the
            // table's declared update conflict action.
            SQLiteCompatibilityUtils.updateWithOnConflict(db, getTableName(), values,
                    getPrimaryConditionClause(model).getQuery(), null, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            DatabaseStatement statement = db.compileStatement(getInsertStatementQuery());
            bindToInsertStatement(statement, model, 0);
            // The new row id is dropped; DBFlow writes it back into an autoincrement model and
            // sends a change notification.
            statement.executeInsert();
            statement.close();
        }
    }

    public void delete(T model) {
        new Delete().from(getModelClass()).where(getPrimaryConditionClause(model)).execute();
    }
}
