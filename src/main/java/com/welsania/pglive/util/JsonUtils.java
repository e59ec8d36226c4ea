package com.welsania.pglive.util;

import f.b.b.e_2;
import f.b.b.r;

/**
 * All calls share one static instance.
 */
public class JsonUtils {
    private static e_2 gson = new e_2();


    public static <T> T fromJson(String json, Class<T> clazz) throws r {
        T result = gson.i(json, clazz);
        return result;
    }

    public static String toJson(Object src) {
        return gson.r(src);
    }
}
