package com.weltetia.app.reader.base.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen of the old version to the next: the sender puts the object under a
 * new key and passes only the key in the intent.
 */
public class ObjectCache {
    private static final Map<String, Object> CACHE = new HashMap<String, Object>();
    private static long counter;

    public static synchronized String newKey() {
        return String.valueOf(System.currentTimeMillis()) + "_" + (++counter);
    }

    public static String createKey() {
        return newKey();
    }

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized Object get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static synchronized Object remove(String key) {
        return CACHE.remove(key);
    }
}
