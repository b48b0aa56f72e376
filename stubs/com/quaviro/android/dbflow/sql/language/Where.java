// Replacement for DBFlow's From/Where (renamed com.quaviro.android.dbflow): conditions, order and limit of a query, run on the model's database.
package com.quaviro.android.dbflow.sql.language;

import android.database.Cursor;

import com.quaviro.android.dbflow.SQLiteCompatibilityUtils;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final String statement;

    private final Class<T> table;

    private final ConditionGroup conditions = ConditionGroup.clause();

    private final List<String> orderBy = new ArrayList<>();

    private String limit = "";

    Where(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> where(Condition... conditions) {
        for (Condition condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    public Where<T> and(Condition condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getCursorKey() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = " LIMIT " + count;
        return this;
    }

    public String getQuery() {
        return statement + FlowManager.getModelAdapter(table).getTableName()
                + (conditions.isEmpty() ? "" : " WHERE " + conditions.getQuery())
                + (orderBy.isEmpty() ? "" : " ORDER BY " + String.join(",", orderBy))
                + limit;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = FlowManager.getWritableDatabaseForTable(table).rawQuery(getQuery(), null)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public T querySingle() {
        List<T> list = limit(1).queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return count(FlowManager.getWritableDatabaseForTable(table));
    }

    public long count(DatabaseWrapper wrapper) {
        try (Cursor cursor = wrapper.rawQuery(getQuery(), null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public void execute() {
        SQLiteCompatibilityUtils.executeUpdateDelete(FlowManager.getWritableDatabaseForTable(table), getQuery());
    }
}
