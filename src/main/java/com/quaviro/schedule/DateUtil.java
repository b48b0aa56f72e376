/*
 * Formats a Date as year-month-day plus 24-hour hours and minutes, using one shared formatter in
 * the default time zone.
 */
package com.quaviro.schedule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public static String dateToYearMonthDayHourMinuteStr(Date date) {
        return dateFormat.format(date);
    }
}
