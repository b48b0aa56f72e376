/*
 * At construction, registers the Date type converter and two database definitions, each added to
 * this holder through putDatabase. The first definition gets four model adapters and the second a
 * single adapter.
 */
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.converter.DateConverter;
import com.quaviro.app.develop.DevelopRemoteUrlHistoryModel_Adapter;
import com.quaviro.appcontainer.db.DbAppModel_Adapter;
import com.quaviro.appcontainer.db.LinkAppDatabase;
import com.quaviro.db.ApiScopeSetModel_Adapter;
import com.quaviro.db.DefaultAppModelImpl_Adapter;
import com.quaviro.db.PluginDatabase;
import com.quaviro.db.PluginModel_Adapter;

import java.util.Date;

/**
 * This is generated code. Please do not modify
 */
public final class LinkxGeneratedDatabaseHolder extends DatabaseHolder {

    public LinkxGeneratedDatabaseHolder() {
        // Added before any adapter is created, since each adapter receives this holder and can
        // look up converters from it.
        typeConverters.put(Date.class, new DateConverter());

        DatabaseDefinition pluginDatabase = new DatabaseDefinition(PluginDatabase.DATABASE_NAME, 5);
        pluginDatabase.addModelAdapter(new PluginModel_Adapter(this));
        pluginDatabase.addModelAdapter(new DefaultAppModelImpl_Adapter(this));
        pluginDatabase.addModelAdapter(new ApiScopeSetModel_Adapter(this));
        pluginDatabase.addModelAdapter(new DevelopRemoteUrlHistoryModel_Adapter(this));
        // Registered only after all four adapters are added, so the definition is complete when
        // the holder takes it.
        putDatabase(pluginDatabase);

        DatabaseDefinition linkAppDatabase = new DatabaseDefinition(LinkAppDatabase.DATABASE_NAME, 1);
        linkAppDatabase.addModelAdapter(new DbAppModel_Adapter(this));
        putDatabase(linkAppDatabase);
    }
}
