/*
 * SQLite store of location fixes grouped by tag, in database location_db with one Location table.
 * write inserts one row per fix; read returns a tag's fixes newer than a given time, oldest first.
 * Both go through a lazily created shared helper built on UtilsSdk.application.
 */
package com.quaviro.nativeplugin.plugins.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaviro.utils.UtilsSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 tag 保存连续定位的结果
 */
public class LocationDatabase extends SQLiteOpenHelper {
    private static LocationDatabase instance;

    private LocationDatabase() {
        super(UtilsSdk.application, "location_db", null, 1);
    }

    /**
     * Synchronized so concurrent first calls create only one helper; the first getWritableDatabase
     * creates the table through onCreate.
     */
    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new LocationDatabase();
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Location (tag TEXT, provider TEXT, longitude REAL, latitude REAL, time INTEGER, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void write(String tag, ILocationClient.LLocation location) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("provider", location.getProvider());
        values.put("longitude", location.getLongitude());
        values.put("latitude", location.getLatitude());
        values.put("time", location.getTime());
        values.put("address", location.getAddress());
        db().insert("Location", null, values);
    }

    public static List<ILocationClient.LLocation> read(String tag, long timeAfter) {
        List<ILocationClient.LLocation> locations = new ArrayList<>();
        // time > ? is strict, so a fix taken exactly at timeAfter is left out; String.valueOf
        // turns a null tag into the text null, which matches only rows stored with that text.
        try (Cursor cursor = db().query("Location", null, "tag = ? AND time > ?",
                new String[]{String.valueOf(tag), String.valueOf(timeAfter)}, null, null, "time")) {
            while (cursor.moveToNext()) {
                // With all columns selected, indexes follow the CREATE TABLE order: 0 tag, 1
                // provider, 2 longitude, 3 latitude, 4 time, 5 address.
                ILocationClient.LLocation location = new ILocationClient.LLocation(cursor.getString(1));
                location.setLongitude(cursor.getDouble(2));
                location.setLatitude(cursor.getDouble(3));
                location.setTime(cursor.getLong(4));
                location.setAddress(cursor.getString(5));
                locations.add(location);
            }
        }
        return locations;
    }
}
