/*
 * Converts objects to JSON and back through one shared Gson instance that every call reuses.
 */
package com.weltania.android.utils;

import com.google.gson.Gson;

public class BRJson {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
