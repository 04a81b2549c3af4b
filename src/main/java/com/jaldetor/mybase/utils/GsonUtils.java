/*
 * Thin static wrappers around one shared Gson instance that turn JSON into objects or lists, and
 * objects back into JSON.
 */
package com.jaldetor.mybase.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * 解析json数组为对象列表
     */
    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds the runtime type List<clazz>, which a plain Class
        // argument cannot express because of type erasure.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
