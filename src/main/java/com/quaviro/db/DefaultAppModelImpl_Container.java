/*
 * Maps DefaultAppModelImpl data between the `App` table and a ModelContainer, a keyed holder whose
 * keys are the column names registered in the constructor. Writes go through bindToInsertValues or
 * bindToInsertStatement, and the plain ContentValues and statement variants reuse them. Reads go
 * through loadFromCursor into the container, then through toModel into a new DefaultAppModelImpl.
 * dependentPlugins is the only column passed through the shared JSONArrayConverter: it becomes
 * text when written and a JSONArray when read. The code column is the key used by exists,
 * getPrimaryConditionClause and toForeignKeyContainer.
 */
package com.quaviro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.sql.language.ConditionGroup;
import com.quaviro.android.dbflow.sql.language.Method;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.structure.container.ForeignKeyContainer;
import com.quaviro.android.dbflow.structure.container.ModelContainer;
import com.quaviro.android.dbflow.structure.container.ModelContainerAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;
import com.quaviro.db.converter.JSONArrayConverter;

/**
 * This is generated code. Please do not modify
 */
public class DefaultAppModelImpl_Container extends ModelContainerAdapter<DefaultAppModelImpl> {

    /**
     * One converter instance is created in the constructor and reused for every read and write of
     * dependentPlugins, on both the cursor path and the statement path.
     */
    private final JSONArrayConverter typeConverterJSONArrayConverter;

    public DefaultAppModelImpl_Container(DatabaseHolder holder) {

        this.typeConverterJSONArrayConverter = new JSONArrayConverter();

        // Registers each column name with the Java type its container value holds.
        // dependentPlugins is registered as JSONArray, although the write methods turn it into a
        // string before it reaches the table.
        columnMap.put("code", String.class);
        columnMap.put("name", String.class);
        columnMap.put("minVersionNumber", int.class);
        columnMap.put("versionNumber", int.class);
        columnMap.put("type", int.class);
        columnMap.put("entryPoint", String.class);
        columnMap.put("nativeCode", String.class);
        columnMap.put("downloadUrl", String.class);
        columnMap.put("dependentPlugins", JSONArray.class);
        columnMap.put("isSilentInstallation", boolean.class);
        columnMap.put("startupParams", String.class);
        columnMap.put("securityType", int.class);
    }

    @Override
    public final Class<DefaultAppModelImpl> getModelClass() {
        return DefaultAppModelImpl.class;
    }

    /**
     * Puts one ContentValues entry per column, in columnMap order. A string column whose value is
     * null gets putNull, so its key is still present and carries SQL NULL instead of being left
     * out of the row.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues,
                                           ModelContainer<DefaultAppModelImpl, ?> model) {
        // The single local value is reused for each string column in turn, so each read must come
        // right before its own put.
        String value = model.getStringValue("code");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.code.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.code.getCursorKey());
        }
        value = model.getStringValue("name");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.name.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.name.getCursorKey());
        }
        // Integer columns are boxed from the container's int value and always written, with no
        // null branch, unlike the string columns.
        contentValues.put(DefaultAppModelImpl_Table.minVersionNumber.getCursorKey(), (Integer) model.getIntValue("minVersionNumber"));
        contentValues.put(DefaultAppModelImpl_Table.versionNumber.getCursorKey(), (Integer) model.getIntValue("versionNumber"));
        contentValues.put(DefaultAppModelImpl_Table.type.getCursorKey(), (Integer) model.getIntValue("type"));
        value = model.getStringValue("entryPoint");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.entryPoint.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.entryPoint.getCursorKey());
        }
        value = model.getStringValue("nativeCode");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.nativeCode.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.nativeCode.getCursorKey());
        }
        value = model.getStringValue("downloadUrl");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.downloadUrl.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.downloadUrl.getCursorKey());
        }
        // The JSONArray is first turned into its database string by the converter. If the
        // converter returns null, the column is stored as SQL NULL.
        JSONArray modeldependentPlugins = (JSONArray) model.getValue("dependentPlugins");
        java.lang.String refdependentPlugins = typeConverterJSONArrayConverter.getDBValue(modeldependentPlugins);
        if (refdependentPlugins != null) {
            contentValues.put(DefaultAppModelImpl_Table.dependentPlugins.getCursorKey(), refdependentPlugins);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.dependentPlugins.getCursorKey());
        }
        contentValues.put(DefaultAppModelImpl_Table.isSilentInstallation.getCursorKey(), (Boolean) model.getBoolValue("isSilentInstallation"));
        value = model.getStringValue("startupParams");
        if (value != null) {
            contentValues.put(DefaultAppModelImpl_Table.startupParams.getCursorKey(), value);
        } else {
            contentValues.putNull(DefaultAppModelImpl_Table.startupParams.getCursorKey());
        }
        contentValues.put(DefaultAppModelImpl_Table.securityType.getCursorKey(), (Integer) model.getIntValue("securityType"));
    }

    /**
     * Inserts and updates share one column set, so this only delegates. A column added to
     * bindToInsertValues therefore changes both paths.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                           ModelContainer<DefaultAppModelImpl, ?> model) {
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the twelve columns to positions start + 1 through start + 12 in columnMap order, so
     * the statement's placeholders must list the columns in exactly this order. With start 0, code
     * lands on index 1 and securityType on index 12; with start 3, they land on 4 and 15.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement,
            ModelContainer<DefaultAppModelImpl, ?> model, int start) {
        String value = model.getStringValue("code");
        if (value != null) {
            databaseStatement.bindString(start + 1, value);
        } else {
            databaseStatement.bindNull(start + 1);
        }
        value = model.getStringValue("name");
        if (value != null) {
            databaseStatement.bindString(start + 2, value);
        } else {
            databaseStatement.bindNull(start + 2);
        }
        databaseStatement.bindLong(start + 3,(Integer) model.getIntValue("minVersionNumber"));
        databaseStatement.bindLong(start + 4,(Integer) model.getIntValue("versionNumber"));
        databaseStatement.bindLong(start + 5,(Integer) model.getIntValue("type"));
        value = model.getStringValue("entryPoint");
        if (value != null) {
            databaseStatement.bindString(start + 6, value);
        } else {
            databaseStatement.bindNull(start + 6);
        }
        value = model.getStringValue("nativeCode");
        if (value != null) {
            databaseStatement.bindString(start + 7, value);
        } else {
            databaseStatement.bindNull(start + 7);
        }
        value = model.getStringValue("downloadUrl");
        if (value != null) {
            databaseStatement.bindString(start + 8, value);
        } else {
            databaseStatement.bindNull(start + 8);
        }
        // Same conversion as the ContentValues path, so both write paths store identical text for
        // dependentPlugins.
        JSONArray modeldependentPlugins = (JSONArray) model.getValue("dependentPlugins");
        java.lang.String refdependentPlugins = typeConverterJSONArrayConverter.getDBValue(modeldependentPlugins);
        if (refdependentPlugins != null) {
            databaseStatement.bindString(start + 9, refdependentPlugins);
        } else {
            databaseStatement.bindNull(start + 9);
        }
        // The statement only binds integers as long, so the flag becomes 1 for true and 0 for
        // false.
        databaseStatement.bindLong(start + 10,(Boolean) model.getBoolValue("isSilentInstallation") ? 1 : 0);
        value = model.getStringValue("startupParams");
        if (value != null) {
            databaseStatement.bindString(start + 11, value);
        } else {
            databaseStatement.bindNull(start + 11);
        }
        databaseStatement.bindLong(start + 12,(Integer) model.getIntValue("securityType"));
    }

    /**
     * Passes offset 0, so the first column binds to index 1.
     */
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement,
            ModelContainer<DefaultAppModelImpl, ?> model) {
        bindToInsertStatement(databaseStatement, model, 0);
    }

    /**
     * Runs a COUNT query restricted by the code clause from getPrimaryConditionClause and returns
     * true when at least one row matches. For example, a count of 1 gives true and a count of 0
     * gives false.
     */
    @Override
    public final boolean exists(ModelContainer<DefaultAppModelImpl, ?> model,
            DatabaseWrapper wrapper) {
        return new Select(Method.count())
        .from(DefaultAppModelImpl.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(
            ModelContainer<DefaultAppModelImpl, ?> model) {
        // Starts an empty AND group, so each added condition narrows the match. Here code is the
        // only condition.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DefaultAppModelImpl_Table.code.eq(model.getStringValue("code")));
            return clause;
    }

    /**
     * Builds a fresh model field by field from the container's values. dependentPlugins is fetched
     * with getStringValue and decoded by the converter into a JSONArray before it is assigned.
     */
    @Override
    public final DefaultAppModelImpl toModel(ModelContainer<DefaultAppModelImpl, ?> container) {
        DefaultAppModelImpl model = new DefaultAppModelImpl();
        model.code = container.getStringValue("code");
        model.name = container.getStringValue("name");
        model.minVersionNumber = container.getIntValue("minVersionNumber");
        model.versionNumber = container.getIntValue("versionNumber");
        model.type = container.getIntValue("type");
        model.entryPoint = container.getStringValue("entryPoint");
        model.nativeCode = container.getStringValue("nativeCode");
        model.downloadUrl = container.getStringValue("downloadUrl");
        String refdependentPlugins = container.getStringValue("dependentPlugins");
        model.dependentPlugins = typeConverterJSONArrayConverter.getModelValue(refdependentPlugins);
        model.isSilentInstallation = container.getBoolValue("isSilentInstallation");
        model.startupParams = container.getStringValue("startupParams");
        model.securityType = container.getIntValue("securityType");
        return model;
    }

    /**
     * For each column, looks up its index by name. getColumnIndex returns -1 when the cursor lacks
     * that column, and both a missing column and an SQL NULL fall back to putDefault. Every key is
     * therefore set after the call, even when the query selected only some columns.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<DefaultAppModelImpl, ?> container) {
        int index;
        index = cursor.getColumnIndex("code");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("code", cursor.getString(index));
                } else {
            container.putDefault("code");
        }
        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("name", cursor.getString(index));
                } else {
            container.putDefault("name");
        }
        index = cursor.getColumnIndex("minVersionNumber");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("minVersionNumber", cursor.getInt(index));
                } else {
            container.putDefault("minVersionNumber");
        }
        index = cursor.getColumnIndex("versionNumber");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("versionNumber", cursor.getInt(index));
                } else {
            container.putDefault("versionNumber");
        }
        index = cursor.getColumnIndex("type");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("type", cursor.getInt(index));
                } else {
            container.putDefault("type");
        }
        index = cursor.getColumnIndex("entryPoint");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("entryPoint", cursor.getString(index));
                } else {
            container.putDefault("entryPoint");
        }
        index = cursor.getColumnIndex("nativeCode");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("nativeCode", cursor.getString(index));
                } else {
            container.putDefault("nativeCode");
        }
        index = cursor.getColumnIndex("downloadUrl");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("downloadUrl", cursor.getString(index));
                } else {
            container.putDefault("downloadUrl");
        }
        // The cursor text is decoded through the converter before the put, so this branch stores a
        // JSONArray in the container.
        index = cursor.getColumnIndex("dependentPlugins");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("dependentPlugins", typeConverterJSONArrayConverter.getModelValue(cursor.getString(index)));
        } else {
            container.putDefault("dependentPlugins");
        }
        // The flag is read with getInt, so a stored 1 or 0 is put as that int and not as a
        // boolean.
        index = cursor.getColumnIndex("isSilentInstallation");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("isSilentInstallation", cursor.getInt(index));
        } else {
            container.putDefault("isSilentInstallation");
        }
        index = cursor.getColumnIndex("startupParams");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("startupParams", cursor.getString(index));
                } else {
            container.putDefault("startupParams");
        }
        index = cursor.getColumnIndex("securityType");
        if (index != -1 && !cursor.isNull(index)) {
            container.put("securityType", cursor.getInt(index));
                } else {
            container.putDefault("securityType");
        }
    }

    /**
     * Carries only the code column, the key this adapter uses to match rows.
     */
    @Override
    public final ForeignKeyContainer<DefaultAppModelImpl> toForeignKeyContainer(DefaultAppModelImpl model) {
        ForeignKeyContainer<DefaultAppModelImpl> container = new ForeignKeyContainer(DefaultAppModelImpl.class);
        container.put(DefaultAppModelImpl_Table.code, model.code);
        return container;
    }

    /**
     * The backquotes let the name be used directly as a quoted SQL identifier.
     */
    @Override
    public final String getTableName() {
        return "`App`";
    }
}
