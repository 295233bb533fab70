/*
 * Process-wide key/value store for bookstore page data. getInstance lazily creates one instance
 * under the class lock, and put, get and clearData lock that instance, so calls from different
 * threads do not interleave on the map.
 */
package com.weltetia.app.reader.personcenter.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * 书城页面数据的内存缓存，按键存取；设置里清除缓存时一并清空
 */
public class BookStoreCacheManager {

    private static BookStoreCacheManager instance;
    private final Map<String, Object> cache = new HashMap<>();

    public static synchronized BookStoreCacheManager getInstance() {
        if (instance == null) {
            instance = new BookStoreCacheManager();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key that was stored with a null value.
     */
    public synchronized Object get(String key) {
        return cache.get(key);
    }

    public synchronized void clearData() {
        cache.clear();
    }
}
