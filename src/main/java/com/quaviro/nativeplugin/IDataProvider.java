/*
 * String-keyed store: put saves a value, get returns what is stored.
 */
package com.quaviro.nativeplugin;

/**
 * 页面级数据存储
 */
public interface IDataProvider {
    Object get(String key);

    void put(String key, Object value);
}
