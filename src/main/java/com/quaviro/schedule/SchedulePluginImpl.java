/*
 * Implements the schedule plugin's actions on top of EventUtil, translating between schedule JSON
 * and EventEntity. Every action reports through success and error callbacks instead of return
 * values. insertOrUpdateCore needs a calendar id from CalendarUtil._initCalendarAccount before
 * saving. queryScheduleAll reads through CalendarUtil._isExistAccount and returns an empty list
 * when no matching calendar is found. Times arrive as either epoch milliseconds or a string parsed
 * by DateUtil.dateFormat, and are returned as strings formatted by DateUtil.
 */
package com.quaviro.schedule;

import android.app.Activity;
import android.provider.CalendarContract;

import com.quaviro.utils.Method;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程插件实现:日程存于系统日历中 "link" 帐户的日历
 * 日程 JSON: scheduleId, naturalScheduleId, title, content, location, startTime, endTime(yyyy-MM-dd HH:mm 或毫秒)
 */
public class SchedulePluginImpl {

    /**
     * 新增或修改(有 scheduleId 时)日程,成功返回 {isSuccess:true, scheduleId}
     */
    public static void insertOrUpdateCore(Activity activity, JSONObject map, Method.Action1<JSONObject> success, Method.Action1<JSONObject> error) throws Throwable {
        JSONObject result = new JSONObject();
        try {
            EventEntity event = new EventEntity();
            // optString with a null fallback leaves the ids null when absent, so a missing
            // scheduleId leads EventUtil.saveEvent to insert a new event.
            event.setId(map.optString("scheduleId", null));
            event.setNaturalId(map.optString("naturalScheduleId", null));
            // Missing text fields become empty strings rather than null.
            event.setTitle(map.optString("title"));
            event.setContent(map.optString("content"));
            event.setLocation(map.optString("location"));
            // get throws JSONException when startTime or endTime is missing; the catch below
            // reports it through error with isSuccess false.
            event.setStartTime(parseTime(map.get("startTime")));
            event.setEndTime(parseTime(map.get("endTime")));
            // The calendar id is resolved on every call from the account built by getCalendar.
            long calendarId = CalendarUtil._initCalendarAccount(activity, getCalendar());
            result.put("scheduleId", EventUtil.saveEvent(activity, calendarId, event));
            result.put("isSuccess", true);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("isSuccess", false);
            result.put("msg", e.getMessage());
            error.invoke(result);
            // Returning here ensures exactly one of error or success is invoked.
            return;
        }
        success.invoke(result);
    }

    /**
     * 按 naturalId 删除日程
     */
    public static void deleteScheduleByNaturalId(Activity activity, JSONObject args, Method.Action1<JSONObject> success, Method.Action1<JSONObject> error) throws Throwable {
        EventEntity event = new EventEntity();
        // The key read here is "naturalId"; when it is missing, optString gives an empty string,
        // EventUtil deletes nothing, and error is invoked with isSuccess false.
        event.setNaturalId(args.optString("naturalId"));
        EventUtil.deleteEvent(activity, event, result -> {
            if (result.getBoolean("isSuccess")) {
                success.invoke(result);
            } else {
                error.invoke(result);
            }
        });
    }

    /**
     * 按 scheduleId 或 naturalScheduleId 查询一条日程
     */
    public static void queryScheduleCore(Activity activity, JSONObject args, Method.Action1<JSONObject> success, Method.Action1<JSONObject> error) throws Throwable {
        List<EventEntity> events = new ArrayList<>();
        // scheduleId takes priority when both ids are present; null args or neither key leaves the
        // list empty and error is called with an empty object.
        if (args != null && args.has("scheduleId")) {
            events = EventUtil.queryEvents(activity, CalendarContract.Events._ID + "=?", new String[]{args.getString("scheduleId")});
        } else if (args != null && args.has("naturalScheduleId")) {
            events = EventUtil.queryEvents(activity, CalendarContract.Events.UID_2445 + "=?", new String[]{args.getString("naturalScheduleId")});
        }
        if (events.isEmpty()) {
            error.invoke(new JSONObject());
        } else {
            // Only the first match is returned, which is the earliest by start time because
            // queryEvents sorts by DTSTART.
            success.invoke(toJson(events.get(0)));
        }
    }

    /**
     * 查询 "link" 日历中的全部日程
     */
    public static void queryScheduleAll(Activity activity, Method.Action1<List<JSONObject>> success, Method.Action1<JSONObject> error) throws Throwable {
        List<JSONObject> items = new ArrayList<>();
        long calendarId = CalendarUtil._isExistAccount(activity, getCalendar());
        // A negative id from the account lookup is treated as no calendar, and success is still
        // called, with an empty list.
        if (calendarId > -1) {
            for (EventEntity event : EventUtil.queryEvents(activity, CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)})) {
                items.add(toJson(event));
            }
        }
        success.invoke(items);
    }

    /**
     * Builds the account used to find or create the plugin's calendar, with both id and name set
     * to CalendarUtil.ACCOUNT_TYPE.
     */
    protected static CalendarEntity getCalendar() {
        CalendarEntity calendar = new CalendarEntity();
        calendar.setId(CalendarUtil.ACCOUNT_TYPE);
        calendar.setName(CalendarUtil.ACCOUNT_TYPE);
        return calendar;
    }

    protected static long parseTime(Object time) throws Exception {
        // Numbers are taken as epoch milliseconds as they are; any other value, including a
        // numeric string, is parsed as text and throws if it does not match DateUtil.dateFormat.
        if (time instanceof Number) {
            return ((Number) time).longValue();
        }
        return DateUtil.dateFormat.parse(String.valueOf(time)).getTime();
    }

    protected static JSONObject toJson(EventEntity event) throws Exception {
        JSONObject json = new JSONObject();
        json.put("scheduleId", event.getId());
        json.put("naturalScheduleId", event.getNaturalId());
        json.put("title", event.getTitle());
        json.put("content", event.getContent());
        json.put("location", event.getLocation());
        // Times go back out as formatted strings, not as the millisecond values the provider
        // stores.
        json.put("startTime", DateUtil.dateToYearMonthDayHourMinuteStr(new Date(event.getStartTime())));
        json.put("endTime", DateUtil.dateToYearMonthDayHourMinuteStr(new Date(event.getEndTime())));
        return json;
    }
}
