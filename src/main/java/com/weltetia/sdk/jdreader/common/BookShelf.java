/*
 * Plain holder for one BOOK_SHELF row, with every field boxed so that any column, the id included,
 * can be null. The full constructor takes its arguments in the table's column order, which is how
 * BookShelfDao builds instances from a cursor. The id-only and empty constructors leave the other
 * fields null.
 */
package com.weltetia.sdk.jdreader.common;

public class BookShelf {

    private Long id;

    private Long documentId;

    private Long ebookRowId;

    private Long changeTime;

    private Long folderDirId;

    private String userId;

    private Long reorderId;

    private Long folderReorderId;

    public BookShelf(Long id) {
        this.id = id;
    }

    /**
     * Argument order must match the column ordinals in BookShelfDao.Properties, because readEntity
     * passes cursor values by position.
     */
    public BookShelf(Long id, Long documentId, Long ebookRowId, Long changeTime, Long folderDirId, String userId,
            Long reorderId, Long folderReorderId) {
        this.id = id;
        this.documentId = documentId;
        this.ebookRowId = ebookRowId;
        this.changeTime = changeTime;
        this.folderDirId = folderDirId;
        this.userId = userId;
        this.reorderId = reorderId;
        this.folderReorderId = folderReorderId;
    }

    public BookShelf() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }

    public Long getEbookRowId() {
        return ebookRowId;
    }

    /**
     * The value is stored in ebookRowId even though the parameter is named bookId.
     */
    public void setEbookRowId(Long bookId) {
        this.ebookRowId = bookId;
    }

    public Long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    public Long getFolderDirId() {
        return folderDirId;
    }

    public void setFolderDirId(Long folderDirId) {
        this.folderDirId = folderDirId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getReorderId() {
        return reorderId;
    }

    public void setReorderId(Long reorderId) {
        this.reorderId = reorderId;
    }

    public Long getFolderReorderId() {
        return folderReorderId;
    }

    public void setFolderReorderId(Long folderReorderId) {
        this.folderReorderId = folderReorderId;
    }
}
