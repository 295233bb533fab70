/*
 * Holds one row of the EBOOK_NOTE_RELATE_USER table as a plain object whose fields are all boxed
 * types, so each field can be null exactly when its column is NULL. EbookNoteRelateUserDao builds
 * instances through the full constructor or refills them with the setters, and it reads them
 * through the getters when binding an insert.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * Another user whose notes on a book the current user follows, mapped to table "EBOOK_NOTE_RELATE_USER" by EbookNoteRelateUserDao.
 */
public class EbookNoteRelateUser {

    /**
     * Null until the row is inserted; EbookNoteRelateUserDao then stores the SQLite row id here,
     * and a non-null value is what its hasKey checks for.
     */
    private Long id;
    private String userId;
    private Long ebookId;
    private Long documentId;
    private String targetUserId;
    private String targetUserNickname;
    private String targetUserAvatar;
    private String targetUserSummary;
    private String targetUserPin;
    /**
     * Stored in an INTEGER column; null stays distinct from a count of zero.
     */
    private Integer targetUserNoteCount;
    private Long lastUpdateTime;
    private Integer targetUserRole;

    /**
     * Leaves every field null, including id, so inserting the object as it is produces a row of
     * NULL columns with a newly assigned row id.
     */
    public EbookNoteRelateUser() {
    }

    public EbookNoteRelateUser(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the column order 0 to 11 in which EbookNoteRelateUserDao.readEntity
     * passes its values. Reordering them would silently put values in the wrong fields wherever
     * the types agree, for example userId and targetUserId, which are both Strings.
     */
    public EbookNoteRelateUser(Long id, String userId, Long ebookId, Long documentId, String targetUserId, String targetUserNickname, String targetUserAvatar, String targetUserSummary, String targetUserPin, Integer targetUserNoteCount, Long lastUpdateTime, Integer targetUserRole) {
        this.id = id;
        this.userId = userId;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.targetUserId = targetUserId;
        this.targetUserNickname = targetUserNickname;
        this.targetUserAvatar = targetUserAvatar;
        this.targetUserSummary = targetUserSummary;
        this.targetUserPin = targetUserPin;
        this.targetUserNoteCount = targetUserNoteCount;
        this.lastUpdateTime = lastUpdateTime;
        this.targetUserRole = targetUserRole;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getEbookId() {
        return ebookId;
    }

    public void setEbookId(Long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserNickname() {
        return targetUserNickname;
    }

    public void setTargetUserNickname(String targetUserNickname) {
        this.targetUserNickname = targetUserNickname;
    }

    public String getTargetUserAvatar() {
        return targetUserAvatar;
    }

    public void setTargetUserAvatar(String targetUserAvatar) {
        this.targetUserAvatar = targetUserAvatar;
    }

    public String getTargetUserSummary() {
        return targetUserSummary;
    }

    public void setTargetUserSummary(String targetUserSummary) {
        this.targetUserSummary = targetUserSummary;
    }

    public String getTargetUserPin() {
        return targetUserPin;
    }

    public void setTargetUserPin(String targetUserPin) {
        this.targetUserPin = targetUserPin;
    }

    public Integer getTargetUserNoteCount() {
        return targetUserNoteCount;
    }

    public void setTargetUserNoteCount(Integer targetUserNoteCount) {
        this.targetUserNoteCount = targetUserNoteCount;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getTargetUserRole() {
        return targetUserRole;
    }

    public void setTargetUserRole(Integer targetUserRole) {
        this.targetUserRole = targetUserRole;
    }
}
