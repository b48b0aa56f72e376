// Replacement for DBFlow's DatabaseDefinition (renamed com.quaviro.android.dbflow): one SQLite database, its tables and its open helper.
package com.quaviro.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaviro.android.dbflow.DatabaseHelperListener;
import com.quaviro.android.dbflow.structure.ModelAdapter;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseDefinition {

    private final String databaseName;

    private final int databaseVersion;

    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private DatabaseWrapper database;

    public DatabaseDefinition(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    /**
     * Opens the database file "name.db" on first use: creates the tables, or lets the listener upgrade an older version first.
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(FlowManager.getContext(), databaseName + ".db", null, databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    DatabaseWrapper wrapper = new DatabaseWrapper(db);
                    createTables(wrapper);
                    DatabaseHelperListener listener = FlowManager.getDatabaseListener(databaseName);
                    if (listener != null) {
                        listener.onCreate(wrapper);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    DatabaseWrapper wrapper = new DatabaseWrapper(db);
                    DatabaseHelperListener listener = FlowManager.getDatabaseListener(databaseName);
                    if (listener != null) {
                        listener.onUpgrade(wrapper, oldVersion, newVersion);
                    }
                    // DBFlow runs its registered migrations during an upgrade; this stub instead
                    // hands the upgrade to the listener and then runs every creation query again.
                    createTables(wrapper);
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    DatabaseHelperListener listener = FlowManager.getDatabaseListener(databaseName);
                    if (listener != null) {
                        listener.onOpen(new DatabaseWrapper(db));
                    }
                }
            };
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    /**
     * Runs only the table creation queries; DBFlow also creates the model views here.
     */
    private void createTables(DatabaseWrapper db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }
}
