// Replacement for DBFlow's BaseModel (renamed com.quaviro.android.dbflow): saves and deletes through the adapter registered for its class.
package com.quaviro.android.dbflow.structure;

import com.quaviro.android.dbflow.config.FlowManager;

public class BaseModel implements Model {

    @Override
    public void save() {
        getModelAdapter().save(this);
    }

    @Override
    public void delete() {
        getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass());
    }
}
