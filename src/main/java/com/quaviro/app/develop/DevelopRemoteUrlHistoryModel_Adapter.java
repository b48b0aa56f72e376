/*
 * Maps DevelopRemoteUrlHistoryModel objects to and from the `DevelopRemoteUrlHistory` SQLite table
 * for DBFlow. Writes go through the bind methods, which turn the model's url and lastUsedDate into
 * ContentValues entries or positional statement arguments. Reads go through loadFromCursor. The
 * url column is the primary key, so exists and getPrimaryConditionClause identify a row by url
 * alone. Dates pass through the shared DateConverter as Long values.
 */
package com.quaviro.app.develop;

import android.content.ContentValues;
import android.database.Cursor;

import com.quaviro.android.dbflow.config.DatabaseHolder;
import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.android.dbflow.sql.language.ConditionGroup;
import com.quaviro.android.dbflow.sql.language.Method;
import com.quaviro.android.dbflow.sql.language.Select;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class DevelopRemoteUrlHistoryModel_Adapter extends ModelAdapter<DevelopRemoteUrlHistoryModel> {

  /**
   * Taken from the database holder so Date values use the converter registered there; its database
   * form is a Long, stored in the INTEGER lastUsedDate column.
   */
  private final DateConverter dateConverter;

  public DevelopRemoteUrlHistoryModel_Adapter(DatabaseHolder holder) {
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override public final Class<DevelopRemoteUrlHistoryModel> getModelClass() {
    return DevelopRemoteUrlHistoryModel.class;
  }

  @Override public final IProperty[] getAllColumnProperties() {
    return DevelopRemoteUrlHistoryModel_Table.getAllColumnProperties();
  }

  @Override public final void bindToInsertValues(ContentValues values,
      DevelopRemoteUrlHistoryModel model) {
    if (model.url != null) {
      values.put(DevelopRemoteUrlHistoryModel_Table.url.getCursorKey(), model.url);
    } else {
      values.putNull(DevelopRemoteUrlHistoryModel_Table.url.getCursorKey());
    }
    // A null date is bound as SQL NULL without reaching the converter; a non-null date becomes the
    // converter's Long value.
    Long refdateConverter = model.lastUsedDate != null ? dateConverter.getDBValue(model.lastUsedDate) : null;
    if (refdateConverter != null) {
      values.put(DevelopRemoteUrlHistoryModel_Table.lastUsedDate.getCursorKey(), refdateConverter);
    } else {
      values.putNull(DevelopRemoteUrlHistoryModel_Table.lastUsedDate.getCursorKey());
    }
  }

  /**
   * Updates write the same two columns as inserts, including the url key.
   */
  @Override public final void bindToContentValues(ContentValues values,
      DevelopRemoteUrlHistoryModel model) {
    bindToInsertValues(values, model);
  }

  /**
   * start offsets the placeholder positions: with start 0, url binds to the first ? and
   * lastUsedDate to the second, matching the column order in the insert queries below.
   */
  @Override public final void bindToInsertStatement(DatabaseStatement statement,
      DevelopRemoteUrlHistoryModel model, int start) {
    if (model.url != null) {
      statement.bindString(1 + start, model.url);
    } else {
      statement.bindNull(1 + start);
    }
    Long refdateConverter = model.lastUsedDate != null ? dateConverter.getDBValue(model.lastUsedDate) : null;
    if (refdateConverter != null) {
      statement.bindLong(2 + start, refdateConverter);
    } else {
      statement.bindNull(2 + start);
    }
  }

  @Override public final void bindToStatement(DatabaseStatement statement,
      DevelopRemoteUrlHistoryModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * Columns are looked up by name, so a cursor from a partial select still works; a missing column
   * (index -1) or an SQL NULL sets the field to null rather than keeping its old value.
   */
  @Override public final void loadFromCursor(Cursor cursor, DevelopRemoteUrlHistoryModel model) {
    int index_url = cursor.getColumnIndex("url");
    if (index_url != -1 && !cursor.isNull(index_url)) {
      model.url = cursor.getString(index_url);
    } else {
      model.url = null;
    }
    int index_lastUsedDate = cursor.getColumnIndex("lastUsedDate");
    if (index_lastUsedDate != -1 && !cursor.isNull(index_lastUsedDate)) {
      model.lastUsedDate = dateConverter.getModelValue(cursor.getLong(index_lastUsedDate));
    } else {
      model.lastUsedDate = null;
    }
  }

  @Override public final boolean exists(DevelopRemoteUrlHistoryModel model,
      DatabaseWrapper wrapper) {
    // Counts the rows whose url equals the model's url; any count above zero means the row is
    // present.
    return new Select(Method.count()).from(DevelopRemoteUrlHistoryModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override public final ConditionGroup getPrimaryConditionClause(
      DevelopRemoteUrlHistoryModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only url is matched because it is the table's sole primary key column; lastUsedDate plays no
    // part in a row's identity.
    clause.and(DevelopRemoteUrlHistoryModel_Table.url.eq(model.url));
    return clause;
  }

  @Override public final DevelopRemoteUrlHistoryModel newInstance() {
    return new DevelopRemoteUrlHistoryModel();
  }

  @Override public final BaseProperty getProperty(String name) {
    return  DevelopRemoteUrlHistoryModel_Table.getProperty(name);
  }

  /**
   * Same text as getInsertStatementQuery: both list url, then lastUsedDate, which is the order
   * bindToInsertStatement relies on.
   */
  @Override public final String getCompiledStatementQuery() {
    return  "INSERT INTO `DevelopRemoteUrlHistory`(`url`,`lastUsedDate`) VALUES (?,?)";
  }

  @Override public final String getCreationQuery() {
    return  "CREATE TABLE IF NOT EXISTS `DevelopRemoteUrlHistory`(`url` TEXT,`lastUsedDate` INTEGER, PRIMARY KEY(`url`));";
  }

  @Override public final String getInsertStatementQuery() {
    return  "INSERT INTO `DevelopRemoteUrlHistory`(`url`,`lastUsedDate`) VALUES (?,?)";
  }

  @Override public final String getTableName() {
    return  "`DevelopRemoteUrlHistory`";
  }
}
