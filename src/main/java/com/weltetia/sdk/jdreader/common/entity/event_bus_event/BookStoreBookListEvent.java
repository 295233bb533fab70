/*
 * Event with two final Strings fixed at construction, so a handler cannot change them.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

/**
 * 网页请求打开书城书单：type 为书单类型，keys 为逗号分隔的关键词。
 */
public class BookStoreBookListEvent extends BaseEvent {
    private final String type;
    /**
     * A single raw String; the handler must split it on commas, and a value with no comma is one
     * keyword.
     */
    private final String keys;

    public BookStoreBookListEvent(String type, String keys) {
        this.type = type;
        this.keys = keys;
    }

    public String getType() {
        return type;
    }

    public String getKeys() {
        return keys;
    }
}
