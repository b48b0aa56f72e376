/*
 * Reads and writes events in the system calendar through the CalendarContract content provider.
 * Events are addressed either by provider row id or by the business id kept in UID_2445, and the
 * two ids follow the same priority in delete and save: the row id first. saveEvent updates in
 * place when it can and otherwise inserts, and queryEvents turns provider rows back into
 * EventEntity objects in start-time order. Callers must already hold calendar permission.
 */
package com.quaviro.schedule;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.quaviro.utils.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 系统日历日程的增删改查(调用前需已获得日历权限)
 */
public class EventUtil {

    /**
     * The column order here fixes the cursor indexes 0 to 6 read in queryEvents, so the two must
     * change together.
     */
    protected static final String[] PROJECTION = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.UID_2445,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND};

    /**
     * 删除日程:按 id, 没有 id 时按 naturalId
     */
    public static void deleteEvent(Activity activity, EventEntity event, Method.Action1<JSONObject> callback) throws Throwable {
        // Stays 0 when the event has neither id, so such a call reports failure without touching
        // the provider.
        int rows = 0;
        if (!TextUtils.isEmpty(event.getId())) {
            // The row id must be numeric; Long.parseLong throws NumberFormatException otherwise,
            // and the exception leaves this method before the callback runs.
            rows = activity.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(event.getId())), null, null);
        } else if (!TextUtils.isEmpty(event.getNaturalId())) {
            // Deleting by business id removes every matching event, so rows can be greater than 1.
            rows = activity.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.UID_2445 + "=?", new String[]{event.getNaturalId()});
        }
        JSONObject result = new JSONObject();
        result.put("isSuccess", rows > 0);
        // The callback runs synchronously on the calling thread with {isSuccess}.
        callback.invoke(result);
    }

    /**
     * 保存日程到日历 calendarId:有 id 时修改,否则新增;返回日程 id
     */
    public static String saveEvent(Context context, long calendarId, EventEntity event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.UID_2445, event.getNaturalId());
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getContent());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
        values.put(CalendarContract.Events.DTEND, event.getEndTime());
        // The calendar provider requires a time zone on inserted events, so the device's default
        // zone is always sent.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (!TextUtils.isEmpty(event.getId())) {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(event.getId()));
            // If no row matches the id, for example because the user deleted the event in the
            // calendar app, execution falls through to insert, and a new id is returned instead of
            // the old one.
            if (context.getContentResolver().update(uri, values, null, null) > 0) {
                return event.getId();
            }
        }
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        // The new row id is the last path segment of the returned content URI.
        return uri.getLastPathSegment();
    }

    /**
     * 查询日程
     */
    public static List<EventEntity> queryEvents(Context context, String selection, String[] selectionArgs) {
        List<EventEntity> list = new ArrayList<>();
        // Results are sorted by DTSTART ascending; try-with-resources closes the cursor, and a
        // null cursor yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, PROJECTION, selection, selectionArgs, CalendarContract.Events.DTSTART)) {
            while (cursor != null && cursor.moveToNext()) {
                EventEntity event = new EventEntity();
                event.setId(cursor.getString(0));
                event.setNaturalId(cursor.getString(1));
                event.setTitle(cursor.getString(2));
                event.setContent(cursor.getString(3));
                event.setLocation(cursor.getString(4));
                event.setStartTime(cursor.getLong(5));
                event.setEndTime(cursor.getLong(6));
                list.add(event);
            }
        }
        return list;
    }
}
