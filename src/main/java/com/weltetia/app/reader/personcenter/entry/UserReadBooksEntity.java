/*
 * Holds a response status code and the result as one still-encrypted string. Nothing in this class
 * decrypts or checks either value.
 */
package com.weltetia.app.reader.personcenter.entry;

/**
 * 最近阅读的书：加密的返回
 */
public class UserReadBooksEntity {

    private String code;
    private String encryptResult;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEncryptResult() {
        return encryptResult;
    }

    public void setEncryptResult(String encryptResult) {
        this.encryptResult = encryptResult;
    }
}
