/*
 * Returns the first implementation of an interface that ServiceLoader finds through the
 * interface's own class loader, or the given default (null for load) when there is none.
 */
package com.quaviro.utils;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 通过 ServiceLoader 取得接口的第一个实现
 */
public class ServiceLoaderHelper {
    public static <T> T load(Class<T> service) {
        return loadOrDefault(service, null);
    }

    public static <T> T loadOrDefault(Class<T> service, T defaultValue) {
        // Only the first provider found is instantiated, in ServiceLoader's lookup order.
        Iterator<T> iterator = ServiceLoader.load(service, service.getClassLoader()).iterator();
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }
}
