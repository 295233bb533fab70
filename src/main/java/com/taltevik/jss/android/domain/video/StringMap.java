/*
 * Wraps a string-keyed map of values; put and putNotNull return this so calls can be chained.
 */
package com.taltevik.jss.android.domain.video;

import java.util.HashMap;
import java.util.Map;

/**
 * A string-keyed map of policy values or of a decoded JSON answer.
 */
public class StringMap {
    private final Map<String, Object> map;

    public StringMap() {
        this(new HashMap<String, Object>());
    }

    /**
     * Keeps the given map itself, not a copy, so put writes through to it and map() hands back the
     * same instance.
     */
    public StringMap(Map<String, Object> map) {
        this.map = map;
    }

    public StringMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * Skips null values, so an absent key and a null value never both appear.
     */
    public StringMap putNotNull(String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    public Map<String, Object> map() {
        return map;
    }
}
