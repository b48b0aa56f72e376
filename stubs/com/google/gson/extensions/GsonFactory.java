// Replacement for com.google.gson.extensions.GsonFactory: the app's shared Gson and fresh GsonBuilders (served Gson).
package com.google.gson.extensions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
    private static Gson gson;

    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder();
    }

    public static synchronized Gson getGson() {
        if (gson == null) gson = createGsonBuilder().create();
        return gson;
    }
}
