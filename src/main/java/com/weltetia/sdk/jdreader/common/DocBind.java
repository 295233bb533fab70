/*
 * Plain record pairing a documentId with a serverId and a userPin. DaoSession registers it with
 * DocBindDao, which stores it.
 */
package com.weltetia.sdk.jdreader.common;

public class DocBind {
    private Long id;

    private Long documentId;

    private Long serverId;

    private String userPin;

    public DocBind() {
    }

    /**
     * Sets only the id; documentId, serverId and userPin stay null until their setters are called.
     */
    public DocBind(Long id) {
        this.id = id;
    }

    public DocBind(Long id, Long documentId, Long serverId, String userPin) {
        this.id = id;
        this.documentId = documentId;
        this.serverId = serverId;
        this.userPin = userPin;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDocumentId() {
        return this.documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public Long getServerId() {
        return this.serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getUserPin() {
        return this.userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

}
