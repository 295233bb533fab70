/*
 * Holds one mentioned-user row as nullable fields; MentionUserDao maps them to SQLite columns,
 * storing null as NULL.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A user recently mentioned by a user, mapped to table "MENTION_USER" by MentionUserDao.
 */
public class MentionUser {

    /**
     * Local row key, null before insert and set by MentionUserDao to the new row id.
     */
    private Long id;
    /**
     * Text id of the mentioned user, stored as TEXT and distinct from the numeric row key id.
     */
    private String mentionUserId;
    private String mentionUserName;
    private Long mentionTime;
    private String userPin;

    public MentionUser() {
    }

    public MentionUser(Long id) {
        this.id = id;
    }

    /**
     * MentionUserDao.readEntity calls this with the five columns in table order.
     */
    public MentionUser(Long id, String mentionUserId, String mentionUserName, Long mentionTime, String userPin) {
        this.id = id;
        this.mentionUserId = mentionUserId;
        this.mentionUserName = mentionUserName;
        this.mentionTime = mentionTime;
        this.userPin = userPin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMentionUserId() {
        return mentionUserId;
    }

    public void setMentionUserId(String mentionUserId) {
        this.mentionUserId = mentionUserId;
    }

    public String getMentionUserName() {
        return mentionUserName;
    }

    public void setMentionUserName(String mentionUserName) {
        this.mentionUserName = mentionUserName;
    }

    public Long getMentionTime() {
        return mentionTime;
    }

    public void setMentionTime(Long mentionTime) {
        this.mentionTime = mentionTime;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }
}
