/*
 * Holds one exception log row as nullable fields that JDExceptionLogDao writes to and reads from
 * SQLite; null fields become NULL columns.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * An exception log kept on the phone, mapped to table "JDEXCEPTION_LOG" by JDExceptionLogDao.
 */
public class JDExceptionLog {

    /**
     * Null until the first insert, when JDExceptionLogDao sets it to the new row id.
     */
    private Long id;
    private String content;
    private Long time;

    public JDExceptionLog() {
    }

    public JDExceptionLog(Long id) {
        this.id = id;
    }

    public JDExceptionLog(Long id, String content, Long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
