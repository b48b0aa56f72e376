/*
 * Loose conversion helpers that turn untyped values, such as strings from JSON or maps, into
 * booleans, dates and numbers. They fall back to a default instead of throwing. The date formats
 * are static and shared by all callers of getDate.
 */
package com.taobao.weex.render.reflect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Util {
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    /**
     * The English locale lets day and month names parse regardless of the device language.
     */
    public static SimpleDateFormat sdfGMT = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

    /**
     * Returns def only for a null map or an absent key; a key mapped to null returns null. The
     * cast is unchecked, so a wrong V fails later at the caller.
     */
    public static <V> V getMapValue(Map map, Object key, V def) {
        if (map == null)
            return def;

        if (map.containsKey(key))
            return (V) map.get(key);

        return def;
    }

    /**
     * Both Java null and the org.json NULL sentinel become an empty string.
     */
    public static String toString(Object value) {
        if ((value != null) && (value != JSONObject.NULL)) {
            return value.toString();
        }
        return "";
    }

    public static Boolean getBoolean(Object value) {
        return getBoolean(value, false);
    }

    /**
     * A Boolean is returned as is. Any other non-null value fails the cast and is compared as
     * lower-case text, so "TRUE" and "1" give true and "yes" gives false. Only null gets def.
     */
    public static Boolean getBoolean(Object value, Boolean def) {
        if (value != null)
            try {
                return (Boolean) value;
            } catch (Exception e) {
                String boolValue = value.toString().toLowerCase();
                if (boolValue.equals("1") || boolValue.equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }

        return def;
    }

    public static Date getDate(Object value) {
        return getDate(value, null);
    }

    /**
     * Tries, in order: a Date, a Long as epoch milliseconds, then a string read first as epoch
     * milliseconds ("1500" gives 1500 ms) and then against sdf1, sdfGMT, sdf3, sdf4 and sdf2.
     * DateFormat.parse accepts a matching prefix, so shorter patterns come after longer ones;
     * otherwise the date-only pattern would drop the time from a full timestamp. Anything that
     * never parses, including other types such as Integer, yields defaultValue.
     */
    public static Date getDate(Object value, Date defaultValue) {
        Date result = defaultValue;
        if (value != null)
            try {
                if (value instanceof Date) {
                    return (Date) value;
                } else if (value instanceof Long) {
                    result = new Date((Long) value);
                    return result;
                } else if (value instanceof String) {
                    try {
                        String dateValue = (String) value;
                        // parse ms
                        Long dtime = Long.parseLong(dateValue);
                        result = new Date(dtime);
                        return result;
                    } catch (Exception e) {
                        // parse string
                        String dateValue = (String) value;
                        try {
                            result = sdf1.parse(dateValue);
                            return result;
                        } catch (Exception e1) {
                            try {
                                result = sdfGMT.parse(dateValue);
                                return result;
                            } catch (Exception e2) {
                                try {
                                    result = sdf3.parse(dateValue);
                                    return result;
                                } catch (Exception ex) {
                                    try {
                                        result = sdf4.parse(dateValue);
                                        return result;
                                    } catch (Exception ex1) {
                                        try {
                                            result = sdf2.parse(dateValue);
                                        } catch (Exception ex2) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }


        return result;
    }

    public static Integer getInteger(Object value) {
        return getInteger(value, null);
    }

    /**
     * An Integer is returned as is; anything else is parsed from its text. A failed parse, or a
     * null value whose toString throws, keeps def. Example: 3.5 gives "3.5", which
     * Integer.parseInt rejects, so the result is def.
     */
    public static Integer getInteger(Object value, Integer def) {
        Integer result = def;

        if (value instanceof Integer)
            result = (Integer) value;
        else {
            try {
                result = Integer.parseInt(value.toString());
            } catch (Exception ex) {

            }
        }

        return result;
    }

    public static Long getLong(Object value) {
        return getLong(value, null);
    }

    /**
     * Same rule for Long: an Integer 5 is not a Long, but its text "5" parses to 5L.
     */
    public static Long getLong(Object value, Long def) {
        Long result = def;

        if (value instanceof Long)
            result = (Long) value;
        else {
            try {
                result = Long.parseLong(value.toString());
            } catch (Exception ex) {

            }
        }

        return result;
    }

    public static Double getDouble(Object value) {
        return getDouble(value, null);
    }

    /**
     * Double works the same way; text such as "1e3" parses to 1000.0.
     */
    public static Double getDouble(Object value, Double def) {
        Double result = def;

        if (value instanceof Double)
            result = (Double) value;
        else {
            try {
                result = Double.parseDouble(value.toString());
            } catch (Exception ex) {

            }
        }

        return result;
    }

    public static Float getFloat(Object value) {
        return getFloat(value, null);
    }

    /**
     * Float works the same way; a Double value goes through its text, so precision beyond float is
     * rounded.
     */
    public static Float getFloat(Object value, Float def) {
        Float result = def;

        if (value instanceof Float)
            result = (Float) value;
        else {
            try {
                result = Float.parseFloat(value.toString());
            } catch (Exception ex) {

            }
        }

        return result;
    }
}
