/*
 * Singleton that builds location clients by type. newClient reloads providers through
 * ServiceLoader on every call, builds from the first builder whose type equals the argument, and
 * otherwise throws IllegalArgumentException.
 */
package com.quaviro.nativeplugin.plugins.location;

import java.util.ServiceLoader;

/**
 * 按类型创建定位客户端
 */
public class LocationClientManager {
    private static final LocationClientManager instance = new LocationClientManager();

    public static LocationClientManager getInstance() {
        return instance;
    }

    public ILocationClient newClient(String type) {
        for (ILocationClientBuilder builder : ServiceLoader.load(ILocationClientBuilder.class)) {
            if (builder.type().equals(type)) {
                return builder.build();
            }
        }
        throw new IllegalArgumentException("location client not found: " + type);
    }
}
