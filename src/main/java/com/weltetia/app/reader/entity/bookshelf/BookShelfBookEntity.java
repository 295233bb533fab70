/*
 * Describes one book on the bookshelf: its identifiers, descriptive text, file and download state,
 * reading progress, folder placement and selection. It implements Serializable, so Java
 * serialization writes all of these fields. BookShelfFolderEntity keeps a list of these objects,
 * and BookShelfEntity wraps one of them. Every member is a plain field accessor, with no
 * validation and no values computed from other fields.
 */
package com.weltetia.app.reader.entity.bookshelf;

import java.io.Serializable;

public class BookShelfBookEntity implements Serializable {

    /**
     * The class keeps id, ebookRowId, ebookId and documentId as four separate longs and never
     * links them, so setting one never updates another.
     */
    private long id;
    private long ebookRowId;
    private long ebookId;
    private long documentId;
    private String ebookType;
    private String ebookName;
    private String ebookAuthor;
    private String ebookCover;
    private String ebookDownloadType;
    private String bookPath;
    /**
     * folderId is an int here but a long in BookShelfFolderEntity, so a comparison widens this
     * value. Ids above 2147483647 cannot be stored in this field.
     */
    private int folderId;
    /**
     * An int flag rather than a boolean; its values are not interpreted in this class.
     */
    private int fromCloudDisk;
    private int fileState;
    private int downloadState;
    private int noteNum;
    /**
     * downloadProgress and ebookSize are both longs. If they share a unit, a fraction needs
     * floating-point math: 512f / 2048 gives 0.25, while integer division gives 0.
     */
    private long downloadProgress;
    /**
     * The setter stores any float, including negative values or NaN; no range is enforced.
     */
    private float readProgressPercentage;
    private long ebookSize;
    private long changeTime;
    private long folderReorderId;
    private String cid;

    /**
     * Defaults to false. It is not transient, so the selection is serialized along with the book
     * data.
     */
    private boolean isSelected;
    private String downloadUrl;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookRowId(long ebookRowId) {
        this.ebookRowId = ebookRowId;
    }

    public long getEbookRowId() {
        return ebookRowId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setEbookType(String ebookType) {
        this.ebookType = ebookType;
    }

    public String getEbookType() {
        return ebookType;
    }

    public void setEbookName(String ebookName) {
        this.ebookName = ebookName;
    }

    public String getEbookName() {
        return ebookName;
    }

    public void setEbookAuthor(String ebookAuthor) {
        this.ebookAuthor = ebookAuthor;
    }

    public String getEbookAuthor() {
        return ebookAuthor;
    }

    public void setEbookCover(String ebookCover) {
        this.ebookCover = ebookCover;
    }

    public String getEbookCover() {
        return ebookCover;
    }

    public void setEbookDownloadType(String ebookDownloadType) {
        this.ebookDownloadType = ebookDownloadType;
    }

    public String getEbookDownloadType() {
        return ebookDownloadType;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setReadProgressPercentage(float readProgressPercentage) {
        this.readProgressPercentage = readProgressPercentage;
    }

    public float getReadProgressPercentage() {
        return readProgressPercentage;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setEbookSize(long ebookSize) {
        this.ebookSize = ebookSize;
    }

    public long getEbookSize() {
        return ebookSize;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public int getNoteNum() {
        return noteNum;
    }

    /**
     * These accessors are named setIsSelected and getIsSelected rather than isSelected. Bean-style
     * mapping that derives property names from method names therefore sees a property called
     * isSelected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public long getFolderReorderId() {
        return folderReorderId;
    }

    public void setFolderReorderId(long folderReorderId) {
        this.folderReorderId = folderReorderId;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getFileState() {
        return fileState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadProgress(long downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Stays null until set; a serialized instance carries the path string as it was stored.
     */
    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookPath() {
        return this.bookPath;
    }

    public int getFromCloudDisk() {
        return fromCloudDisk;
    }

    public void setFromCloudDisk(int fromCloudDisk) {
        this.fromCloudDisk = fromCloudDisk;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return this.cid;
    }
}
