/*
 * Holds the typed column properties of the DevelopRemoteUrlHistory table and resolves column names
 * to them. The adapter and the data provider's where and orderBy clauses build on these
 * properties.
 */
package com.quaviro.app.develop;

import com.quaviro.android.dbflow.runtime.BaseContentProvider;
import com.quaviro.android.dbflow.sql.QueryBuilder;
import com.quaviro.android.dbflow.sql.language.property.BaseProperty;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.sql.language.property.Property;

import java.util.Date;

public class DevelopRemoteUrlHistoryModel_Table {

  /**
   * Lets a content provider turn a column name into a property by delegating to getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return DevelopRemoteUrlHistoryModel_Table.getProperty(name);
    }
  };

  public static final Property<String> url = new Property<>(DevelopRemoteUrlHistoryModel.class, "url");

  public static final Property<Date> lastUsedDate = new Property<>(DevelopRemoteUrlHistoryModel.class, "lastUsedDate");

  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{url,lastUsedDate};
  }

  public static BaseProperty getProperty(String columnName) {
    // The name is quoted first, so both url and `url` match the backtick-quoted cases below; any
    // other name throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`url`": {
        return url;
      }
      case "`lastUsedDate`": {
        return lastUsedDate;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
