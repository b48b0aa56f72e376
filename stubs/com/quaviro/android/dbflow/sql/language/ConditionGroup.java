// Replacement for DBFlow's ConditionGroup (renamed com.quaviro.android.dbflow): conditions joined by AND.
package com.quaviro.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup extends Condition {

    private final List<String> conditions = new ArrayList<>();

    private ConditionGroup() {
        super(null);
    }

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(Condition condition) {
        conditions.add(condition.getQuery());
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public String getQuery() {
        return "(" + String.join(" AND ", conditions) + ")";
    }
}
