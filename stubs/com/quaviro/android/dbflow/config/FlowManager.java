// Replacement for DBFlow's FlowManager (renamed com.quaviro.android.dbflow): holds the context, the loaded database holders and the per-database listeners.
package com.quaviro.android.dbflow.config;

import android.content.Context;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlowManager {

    private static Context context;

    private static final DatabaseHolder globalDatabaseHolder = new DatabaseHolder();

    private static final Map<String, DatabaseHelperListener> databaseListeners = new ConcurrentHashMap<>();

    public static void initContext(Context context) {
        FlowManager.context = context;
    }

    /**
     * Only stores the context here; DBFlow's init also loads the generated database holder, which
     * this stub leaves to initModule.
     */
    public static void init(Context context) {
        initContext(context);
    }

    /**
     * Loads a generated {@link DatabaseHolder} and registers its databases.
     */
    public static synchronized void initModule(Class<? extends DatabaseHolder> holderClass) {
        try {
            globalDatabaseHolder.add(holderClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + holderClass, e);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The listener is called when the database of this name is created, opened or upgraded.
     */
    public static void setDatabaseListener(String databaseName, DatabaseHelperListener listener) {
        databaseListeners.put(databaseName, listener);
    }

    static DatabaseHelperListener getDatabaseListener(String databaseName) {
        return databaseListeners.get(databaseName);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = globalDatabaseHolder.getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " is not registered with a database");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }
}
