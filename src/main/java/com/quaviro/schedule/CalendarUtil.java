/*
 * Manages calendar rows in the Android calendar provider that stand for app-defined accounts: it
 * creates and looks them up, deletes them, lists calendar names and opens the system calendar app.
 * Each public method checks the API level. Below M it calls its underscored worker directly;
 * otherwise it requests READ_CALENDAR and WRITE_CALENDAR through PermissionDetector and runs the
 * worker from the success callback. Rows are matched on CAL_SYNC10, which holds the entity id,
 * before NAME. The static ACCOUNT_TYPE is shared state: creating a calendar can overwrite it, and
 * every later insert reuses the last value.
 */
package com.quaviro.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.EntityIterator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.quaviro.utils.Method;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class CalendarUtil {
    /**
     * Account type written into inserted calendars and their sync URI. Once an entity supplies a
     * type it stays in effect for later calls, including calls whose entity has none.
     */
    public static String ACCOUNT_TYPE = "link";

    /**
     * 打开系统日程
     */
    public static void openSystemCalendar(Context context) {
        // The selector intent resolves to whichever app handles the calendar category, not to a
        // fixed package.
        Intent startMain = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
        context.startActivity(startMain);
    }

    /**
     * 删除系统日历帐户
     */
    public static void deleteCalendarAccount(Activity activity, CalendarEntity entity, Method.Action1<JSONObject> callback) {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            _deleteCalendarAccount(activity, entity, callback);
        } else {
            PermissionDetector permissionDetector = new PermissionDetector(activity);
            // The worker, and so the callback, runs only from the permission success callback;
            // this method reports nothing itself.
            permissionDetector.setSuccessCallback(() -> _deleteCalendarAccount(activity, entity, callback))
                    .requestEach(Manifest.permission.WRITE_CALENDAR
                            , Manifest.permission.READ_CALENDAR);
        }
    }

    protected static void _deleteCalendarAccount(Activity activity, CalendarEntity entity, Method.Action1<JSONObject> callback) {
        // A null entity returns before the try, so the callback is not invoked.
        if (entity == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String whereConditions = null;
            String conditionValues[] = null;
            // An id takes priority over a name. For an entity with id "7" and name "Work", only
            // rows whose CAL_SYNC10 is "7" are deleted, whatever their NAME.
            if (!TextUtils.isEmpty(entity.getId())) {
                whereConditions = CalendarContract.Calendars.CAL_SYNC10 + "=?";
                conditionValues = new String[]{entity.getId()};
            } else if (!TextUtils.isEmpty(entity.getName())) {
                whereConditions = CalendarContract.Calendars.NAME + "=?";
                conditionValues = new String[]{entity.getName()};
            } else {
                // 没有id和name时不删除，避免删掉所有日历
                return;
            }
            // Every matching row is removed, and the deleted-row count is discarded.
            activity.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, whereConditions, conditionValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // This runs in finally, so isSuccess is true even when delete threw. It is also
                // true on the early return for an entity with no id and no name.
                jsonObject.put("isSuccess", true);
                callback.invoke(jsonObject);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 初始化系统日历帐户
     */
    public static void initCalendarAccount(Activity activity, CalendarEntity entity) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            _initCalendarAccount(activity, entity);
        } else {
            PermissionDetector permissionDetector = new PermissionDetector(activity);
            // The wrapper drops the id that the worker returns.
            permissionDetector.setSuccessCallback(() -> _initCalendarAccount(activity, entity))
                    .requestEach(Manifest.permission.WRITE_CALENDAR
                            , Manifest.permission.READ_CALENDAR);
        }
    }

    protected static long _initCalendarAccount(Activity activity, CalendarEntity entity) {


        // An existing row's _ID is returned before ACCOUNT_TYPE is changed. A result of -1 covers
        // both "not found" and an empty id or name, and either case falls through to insert a new
        // row.
        long localId = _isExistAccount(activity, entity);
        if (localId > -1) {
            return localId;
        }

        if (entity != null && entity.getAccountType() != null) {
            ACCOUNT_TYPE = entity.getAccountType();
        }
        //添加账户
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put("name", entity.getName());
        // The account name is "name(type)". For example, name "Work" with type "link" gives
        // "Work(link)". The same string is sent as the URI's ACCOUNT_NAME parameter below, so the
        // row and the sync-adapter account agree.
        value.put("account_name", entity.getName() + "(" + ACCOUNT_TYPE + ")");
        value.put("calendar_displayName", entity.getName() + "(" + ACCOUNT_TYPE + ")");
        // The id stored in CAL_SYNC10 is what _isExistAccount and _deleteCalendarAccount match on.
        value.put("cal_sync10", entity.getId());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, entity.getName());
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.DELETED, 0);
        value.put(CalendarContract.Calendars.DIRTY, 0);
        value.put(CalendarContract.Calendars.MAX_REMINDERS, 5);
        value.put(CalendarContract.Calendars.CAN_PARTIALLY_UPDATE, 0);
        value.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        value.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        // This put replaces the earlier value of 1 for the same key, so the row is inserted with
        // 0.
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendar provider only lets a sync adapter insert calendars. Marking the caller as a
        // sync adapter for this account name and type makes the insert allowed.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, entity.getName() + "(" + ACCOUNT_TYPE + ")")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri uri = activity.getContentResolver().insert(calendarUri, value);
        long id = -1;
        try {
            // The provider returns a content URI ending in the new row's id. If that segment is
            // not numeric, id stays -1.
            id = Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 系统日历帐户是否存在
     */
    public static void isExistAccount(Activity activity, CalendarEntity entity, Method.Action1<Long> callback) throws Throwable {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.invoke(_isExistAccount(activity, entity));
        } else {
            PermissionDetector permissionDetector = new PermissionDetector(activity);
            // The callback receives the looked-up _ID, or -1, only after permissions succeed.
            permissionDetector.setSuccessCallback(() -> callback.invoke(_isExistAccount(activity, entity)))
                    .requestEach(Manifest.permission.WRITE_CALENDAR
                            , Manifest.permission.READ_CALENDAR);
        }
    }

    protected static long _isExistAccount(Activity activity, CalendarEntity entity) {
        // Both id and name must be non-empty. Otherwise -1 is returned without querying.
        if (TextUtils.isEmpty(entity.getId()) || TextUtils.isEmpty(entity.getName())) {
            return -1;
        }
        // 查询calendar_id
        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CAL_SYNC10};
        EntityIterator calendarIterator = null;
        try {
            String whereConditions = null;
            String conditionValues[] = null;
            if (!TextUtils.isEmpty(entity.getId())) {
                whereConditions = CalendarContract.Calendars.CAL_SYNC10 + "=?";
                conditionValues = new String[]{entity.getId()};
            } else if (!TextUtils.isEmpty(entity.getName())) {
                whereConditions = CalendarContract.Calendars.NAME + "=?";
                conditionValues = new String[]{entity.getName()};
            } else {
                return -1;
            }
            // The entity iterator wraps the query cursor, and closing the iterator in finally
            // releases that cursor.
            calendarIterator = CalendarContract.CalendarEntity.newEntityIterator(activity.getContentResolver()
                    .query(CalendarContract.Calendars.CONTENT_URI, projection, whereConditions, conditionValues, null));
            while (calendarIterator.hasNext()) {
                android.content.Entity calendarEntity = calendarIterator.next();
                ContentValues entityValues = calendarEntity.getEntityValues();
                // Returns the first matching row's _ID. If the stored value is not a Long, the
                // cast throws, the exception is caught and -1 is returned.
                return (long) entityValues.get(CalendarContract.Calendars._ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally also runs when the loop returns early, so the iterator is closed on every
            // path that opened it.
            if (calendarIterator != null) {
                calendarIterator.close();
            }
        }
        return -1;
    }

    /**
     * 日历账户(可自建-不是实际用户)
     */
    public static void getCalendarAccounts(Activity activity, Method.Action1<List<String>> callback) throws Throwable {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.invoke(_getCalendarAccounts(activity));
        } else {
            PermissionDetector permissionDetector = new PermissionDetector(activity);
            // The list is delivered only through the permission success callback.
            permissionDetector.setSuccessCallback(() -> callback.invoke(_getCalendarAccounts(activity)))
                    .requestEach(Manifest.permission.WRITE_CALENDAR
                            , Manifest.permission.READ_CALENDAR);
        }
    }

    /**
     * Collects the NAME of every calendar on the device, across all accounts, with no selection.
     */
    protected static List<String> _getCalendarAccounts(Activity activity) {
        List<String> list = new ArrayList<>();
        String projection[] = {CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.NAME,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        EntityIterator calendarIterator = CalendarContract.CalendarEntity.newEntityIterator(activity.getContentResolver()
                .query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null));
        while (calendarIterator.hasNext()) {
            android.content.Entity calendarEntity = calendarIterator.next();
            ContentValues entityValues = calendarEntity.getEntityValues();
            String name = (String) entityValues.get(CalendarContract.Calendars.NAME);
            // Duplicates are skipped by a linear contains check, which keeps first-seen order. For
            // example, names "Work", "Home", "Work" yield ["Work", "Home"]. A null name is kept
            // once.
            if (!list.contains(name)) {
                list.add(name);
            }
        }
        calendarIterator.close();
        return list;
    }

}
