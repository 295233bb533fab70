/*
 * Shared reply shape for migration calls: an int code and a message.
 */
package com.weltetia.sdk.jdreader.common.entity.migrate;

/**
 * 迁移相关接口的通用返回：code 0 表示成功。
 */
public class ResponseBaseEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
