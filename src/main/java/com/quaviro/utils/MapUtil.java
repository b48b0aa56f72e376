/*
 * Null-tolerant lookup: returns def when the map is null, the key is absent, or the key maps to
 * null.
 */
package com.quaviro.utils;

import java.util.Map;

public class MapUtil {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V def) {
        if (map == null)
            return def;
        V value = map.get(key);
        return value != null ? value : def;
    }
}
