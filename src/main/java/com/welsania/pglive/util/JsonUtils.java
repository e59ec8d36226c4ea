/*
 * Converts objects to and from JSON through one shared Gson instance with default settings.
 */
package com.welsania.pglive.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {
    private static Gson gson = new Gson();


    /**
     * Malformed JSON throws JsonSyntaxException to the caller.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        T result = gson.fromJson(json, clazz);
        return result;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
