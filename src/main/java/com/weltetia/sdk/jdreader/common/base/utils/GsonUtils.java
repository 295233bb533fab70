package com.weltetia.sdk.jdreader.common.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 解析工具；解析失败时返回 null。
 */
public class GsonUtils {

    private static final Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
