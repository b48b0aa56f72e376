/*
 * Maps ApiScopeSetModel objects to rows of the ApiScopeSet table. Three text columns form a
 * composite primary key (eCode, appCode, scopeCode), and a fourth column holds an integer value.
 * Column handles come from ApiScopeSetModel_Table. The bind methods fill ContentValues or prepared
 * statements for the four-placeholder INSERT, and loadFromCursor copies a row back into a model.
 * exists and getPrimaryConditionClause find a row by its three key columns.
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

public final class ApiScopeSetModel_Adapter extends ModelAdapter<ApiScopeSetModel> {
  public ApiScopeSetModel_Adapter(DatabaseHolder holder) {
    super();
  }

  @Override
  public final Class<ApiScopeSetModel> getModelClass() {
    return ApiScopeSetModel.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ApiScopeSetModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ApiScopeSetModel model) {
    // A null string field is written as SQL NULL rather than being skipped, so the row always
    // carries all four columns.
    if (model.eCode != null) {
      values.put(ApiScopeSetModel_Table.eCode.getCursorKey(), model.eCode);
    } else {
      values.putNull(ApiScopeSetModel_Table.eCode.getCursorKey());
    }
    if (model.appCode != null) {
      values.put(ApiScopeSetModel_Table.appCode.getCursorKey(), model.appCode);
    } else {
      values.putNull(ApiScopeSetModel_Table.appCode.getCursorKey());
    }
    if (model.scopeCode != null) {
      values.put(ApiScopeSetModel_Table.scopeCode.getCursorKey(), model.scopeCode);
    } else {
      values.putNull(ApiScopeSetModel_Table.scopeCode.getCursorKey());
    }
    // value is written with no null branch. loadFromCursor treats it as a plain int.
    values.put(ApiScopeSetModel_Table.value.getCursorKey(), model.value);
  }

  @Override
  public final void bindToContentValues(ContentValues values, ApiScopeSetModel model) {
    // Updates reuse the insert mapping, so both paths write the same four columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ApiScopeSetModel model,
      int start) {
    // Statement parameters are 1-based and offset by start. With start 0, eCode binds to 1,
    // appCode to 2, scopeCode to 3 and value to 4, matching the order of the VALUES (?,?,?,?)
    // placeholders.
    if (model.eCode != null) {
      statement.bindString(start + 1, model.eCode);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.appCode != null) {
      statement.bindString(start + 1 + 1, model.appCode);
    } else {
      statement.bindNull(start + 1 + 1);
    }
    if (model.scopeCode != null) {
      statement.bindString(start + 1 + 1 + 1, model.scopeCode);
    } else {
      statement.bindNull(start + 1 + 1 + 1);
    }
    // start+1+2+1 equals start+4, the fourth placeholder.
    statement.bindLong(start + 1 + 2 + 1, (long) model.value);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ApiScopeSetModel model) {
    // An offset of 0 places the four fields at parameters 1 through 4.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ApiScopeSetModel model) {
    // getColumnIndex gives -1 when the cursor lacks the column. A missing or NULL column sets the
    // field to null, so a reused model keeps no earlier value.
    final int indexeCode = cursor.getColumnIndex("eCode");
    if (indexeCode != -1 && !cursor.isNull(indexeCode)) {
      model.eCode = cursor.getString(indexeCode);
    } else {
      model.eCode = null;
    }
    final int indexappCode = cursor.getColumnIndex("appCode");
    if (indexappCode != -1 && !cursor.isNull(indexappCode)) {
      model.appCode = cursor.getString(indexappCode);
    } else {
      model.appCode = null;
    }
    final int indexscopeCode = cursor.getColumnIndex("scopeCode");
    if (indexscopeCode != -1 && !cursor.isNull(indexscopeCode)) {
      model.scopeCode = cursor.getString(indexscopeCode);
    } else {
      model.scopeCode = null;
    }
    final int indexvalue = cursor.getColumnIndex("value");
    if (indexvalue != -1 && !cursor.isNull(indexvalue)) {
      model.value = cursor.getInt(indexvalue);
    } else {
      // A missing or NULL value loads as 0, which cannot be told apart from a stored 0.
      model.value = 0;
    }
  }

  @Override
  public final boolean exists(ApiScopeSetModel model, DatabaseWrapper wrapper) {
    // Counts the rows whose three key columns equal the model's fields. Any count above zero means
    // the row exists.
    return new Select(Method.count()).from(ApiScopeSetModel.class)
        .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ApiScopeSetModel model) {
    // All three key columns are joined with AND, so a row matches only if it has the model's full
    // composite key.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(ApiScopeSetModel_Table.eCode.eq(model.eCode));
    clause.and(ApiScopeSetModel_Table.appCode.eq(model.appCode));
    clause.and(ApiScopeSetModel_Table.scopeCode.eq(model.scopeCode));
    return clause;
  }

  @Override
  public final ApiScopeSetModel newInstance() {
    return new ApiScopeSetModel();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return ApiScopeSetModel_Table.getProperty(columnName);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The column order here must stay in step with the parameter indexes in bindToInsertStatement.
    return "INSERT INTO `ApiScopeSet`(`eCode`,`appCode`,`scopeCode`,`value`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless. Because the primary key spans three columns,
    // inserting the same eCode/appCode/scopeCode triple a second time collides with the first row.
    return "CREATE TABLE IF NOT EXISTS `ApiScopeSet`(`eCode` TEXT,`appCode` TEXT,`scopeCode` TEXT,`value` INTEGER, PRIMARY KEY(`eCode`,`appCode`,`scopeCode`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `ApiScopeSet`(`eCode`,`appCode`,`scopeCode`,`value`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // The name is returned already quoted in backticks.
    return "`ApiScopeSet`";
  }
}
