/*
 * Holds one message-index record as mutable fields with getters and setters and no other logic.
 * TobMessageIndexDao builds instances through the eleven-argument constructor when it reads rows,
 * and reads the getters back when it binds statements.
 */
package com.weltetia.sdk.jdreader.common;

public class TobMessageIndex {

    /**
     * Null until the row is inserted; TobMessageIndexDao.updateKeyAfterInsert then sets it to the
     * new row id, and hasKey tests it for null.
     */
    private Long id;
    private String companyId;
    private String deptId;
    private String columnId;
    /**
     * Primitive, so an instance from either short constructor holds 0 here and in addTime rather
     * than null.
     */
    private long bookId;
    private String userPin;
    private long addTime;
    private String sendNickName;
    private String sendMsg;
    private String extStrA;
    private String extStrB;

    /**
     * This and the id-only constructor leave companyId, deptId, columnId and userPin null, and
     * those must be set before an insert because the DAO binds them into NOT NULL columns without
     * a null check.
     */
    public TobMessageIndex() {
    }

    public TobMessageIndex(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order in TobMessageIndexDao.Properties, which readEntity
     * relies on when it passes cursor values by position.
     */
    public TobMessageIndex(Long id, String companyId,
            String deptId, String columnId, long bookId,
            String userPin, long addTime, String sendNickName,
            String sendMsg, String extStrA, String extStrB) {
        this.id = id;
        this.companyId = companyId;
        this.deptId = deptId;
        this.columnId = columnId;
        this.bookId = bookId;
        this.userPin = userPin;
        this.addTime = addTime;
        this.sendNickName = sendNickName;
        this.sendMsg = sendMsg;
        this.extStrA = extStrA;
        this.extStrB = extStrB;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getExtStrA() {
        return extStrA;
    }

    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }

    public String getExtStrB() {
        return extStrB;
    }

    public void setExtStrB(String extStrB) {
        this.extStrB = extStrB;
    }
}
