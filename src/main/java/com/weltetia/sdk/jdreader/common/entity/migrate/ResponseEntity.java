/*
 * Reply of the bean-migration call, keyed by resultCode rather than code.
 */
package com.weltetia.sdk.jdreader.common.entity.migrate;

/**
 * 迁移阅豆接口的返回：resultCode 0 表示成功。
 */
public class ResponseEntity {
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
