package com.zenvivo.ypd.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Throws JsonSyntaxException when json does not match clazz.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * type is a list type, e.g. new TypeToken&lt;List&lt;Bean&gt;&gt;(){}.getType(). The list is
     * returned raw because callers both assign it and cast it to their List&lt;Bean&gt;.
     */
    @SuppressWarnings("rawtypes")
    public static List parseJsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
