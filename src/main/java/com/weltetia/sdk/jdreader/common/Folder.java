/*
 * Holds one folder row as nullable fields that FolderDao copies to and from SQLite columns; a null
 * field is stored as NULL and comes back as null.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A shelf folder of a user, mapped to table "JDFolder" by FolderDao.
 */
public class Folder {

    /**
     * Row key; stays null until FolderDao inserts the object and writes the new row id back
     * through setId.
     */
    private Long id;
    private String folderName;
    private Long folderChangeTime;
    private String userId;

    public Folder() {
    }

    public Folder(Long id) {
        this.id = id;
    }

    /**
     * FolderDao.readEntity calls this with the four columns in table order.
     */
    public Folder(Long id, String folderName, Long folderChangeTime, String userId) {
        this.id = id;
        this.folderName = folderName;
        this.folderChangeTime = folderChangeTime;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getFolderChangeTime() {
        return folderChangeTime;
    }

    public void setFolderChangeTime(Long folderChangeTime) {
        this.folderChangeTime = folderChangeTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
