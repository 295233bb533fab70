/*
 * Wraps the authorization-code reply. Two fields share the name code: the outer int status and the
 * String inside ResultBean. Check for a null result before reading the inner code.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 购物授权码接口的返回：code 0 时 result.code 为授权码。
 */
public class KeplerResultEntity {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
