// Replacement for DBFlow's DateConverter (renamed com.quaviro.android.dbflow): a Date is stored as its milliseconds.
package com.quaviro.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
