/*
 * Converts between JSON and domain objects for HTTP entities, responses and strings through one
 * static Jackson ObjectMapper. The mapper ignores JSON properties that the target class lacks.
 * Each method rethrows any failure unchecked through Throwables.propagate.
 */
package com.taltevik.jss.android.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * json数据请求转换类
 */
public class JsonMessageConverter {
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private JsonMessageConverter() {
    }

    public static <T> T read(Class<T> clazz, HttpResponse httpResponse) {
        Preconditions.checkNotNull(httpResponse, "HttpResponse is null");

        try {
            // With no entity, the result is a fresh instance from the class's no-arg constructor,
            // not null.
            return httpResponse.getEntity() == null ? clazz.newInstance()
                    : (T) objectMapper.readValue(httpResponse.getEntity()
                    .getContent(), objectMapper.constructType(clazz));
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    public static <T> T read(Class<T> clazz, HttpEntity httpEntity) {
        try {
            // Unlike the response variant, this returns null for a null entity or a content length
            // of 0 or less. An unknown length, reported as -1, also yields null without reading.
            return httpEntity != null && httpEntity.getContentLength() > 0 ? (T) objectMapper
                    .readValue(httpEntity.getContent(),
                            objectMapper.constructType(clazz)) : null;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    public static <T> T read(Class<T> clazz, String json) {
        try {
            // getBytes uses the platform default charset.
            return objectMapper.readValue(json.getBytes(), clazz);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    public static String write(Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }
}
