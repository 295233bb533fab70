/*
 * Holds one row of the JDDocument table as a plain mutable object: 26 persisted values plus one
 * position value that DocumentDao does not store. DocumentDao builds instances through the
 * 26-argument constructor when it reads a query result, refills existing ones through the setters,
 * and reads them back through the getters when it binds insert or update statements. After an
 * insert, the DAO writes the generated row id into id, so a new object normally starts with a null
 * id. The class itself checks no values.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A user's own document (imported file or cloud-disk book), mapped to table "JDDocument" by DocumentDao.
 */
public class Document {

    /**
     * Every field uses a wrapper type rather than a primitive. A SQL NULL read by DocumentDao
     * therefore becomes null here, and a null here is left unbound and stored as NULL. A null id
     * marks an object that has no key yet, which DocumentDao.hasKey reports as false.
     */
    private Long id;
    private String bookName;
    private String author;
    private String bookPath;
    private String bookSource;
    private Integer bookType;
    private String coverPath;
    private Long size;
    private Long progress;
    private Integer stateLoad;
    private Integer bookState;
    private Long addAt;
    private Long accessTime;
    private Long modTime;
    private Long readAt;
    private Integer fromCloudDisk;
    private String opfMd5;
    private Long serverId;
    private Integer isSyncCoverAuthor;
    private String cid;
    private String downloadUrl;
    private String userPin;
    private Integer fileState;
    private Integer isCheckUpload;
    private Integer isUpload;
    private Integer isSyncToServer;
    /**
     * Marked transient and absent from DocumentDao's columns, bindings and cursor reads, so its
     * value is never saved. The full constructor does not set it, so a freshly loaded object has
     * position null. The in-place readEntity leaves it unchanged, so a refilled object keeps its
     * old value.
     */
    private transient Integer position;

    /**
     * Leaves every field null, including id, so inserting such an object lets the database pick
     * the row id.
     */
    public Document() {
    }

    /**
     * Sets only the key. All other fields stay null, and DocumentDao would write them as NULL
     * columns if this object were saved.
     */
    public Document(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the column order of table JDDocument, and DocumentDao.readEntity passes
     * cursor values positionally in exactly this order. Adding, removing or reordering a parameter
     * must be mirrored there. Since many parameters share a type (String, Integer, Long), a swap
     * would still compile and store values in the wrong fields.
     */
    public Document(Long id, String bookName, String author, String bookPath, String bookSource, Integer bookType, String coverPath, Long size, Long progress, Integer stateLoad, Integer bookState, Long addAt, Long accessTime, Long modTime, Long readAt, Integer fromCloudDisk, String opfMd5, Long serverId, Integer isSyncCoverAuthor, String cid, String downloadUrl, String userPin, Integer fileState, Integer isCheckUpload, Integer isUpload, Integer isSyncToServer) {
        this.id = id;
        this.bookName = bookName;
        this.author = author;
        this.bookPath = bookPath;
        this.bookSource = bookSource;
        this.bookType = bookType;
        this.coverPath = coverPath;
        this.size = size;
        this.progress = progress;
        this.stateLoad = stateLoad;
        this.bookState = bookState;
        this.addAt = addAt;
        this.accessTime = accessTime;
        this.modTime = modTime;
        this.readAt = readAt;
        this.fromCloudDisk = fromCloudDisk;
        this.opfMd5 = opfMd5;
        this.serverId = serverId;
        this.isSyncCoverAuthor = isSyncCoverAuthor;
        this.cid = cid;
        this.downloadUrl = downloadUrl;
        this.userPin = userPin;
        this.fileState = fileState;
        this.isCheckUpload = isCheckUpload;
        this.isUpload = isUpload;
        this.isSyncToServer = isSyncToServer;
    }

    public Long getId() {
        return id;
    }

    /**
     * DocumentDao calls this after an insert with the database-generated row id, so callers
     * holding the object see its key without reloading it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public Integer getBookType() {
        return bookType;
    }

    public void setBookType(Integer bookType) {
        this.bookType = bookType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Integer getStateLoad() {
        return stateLoad;
    }

    public void setStateLoad(Integer stateLoad) {
        this.stateLoad = stateLoad;
    }

    public Integer getBookState() {
        return bookState;
    }

    public void setBookState(Integer bookState) {
        this.bookState = bookState;
    }

    public Long getAddAt() {
        return addAt;
    }

    public void setAddAt(Long addAt) {
        this.addAt = addAt;
    }

    public Long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(Long accessTime) {
        this.accessTime = accessTime;
    }

    public Long getModTime() {
        return modTime;
    }

    public void setModTime(Long modTime) {
        this.modTime = modTime;
    }

    public Long getReadAt() {
        return readAt;
    }

    public void setReadAt(Long readAt) {
        this.readAt = readAt;
    }

    public Integer getFromCloudDisk() {
        return fromCloudDisk;
    }

    public void setFromCloudDisk(Integer fromCloudDisk) {
        this.fromCloudDisk = fromCloudDisk;
    }

    public String getOpfMd5() {
        return opfMd5;
    }

    public void setOpfMd5(String opfMd5) {
        this.opfMd5 = opfMd5;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Integer getIsSyncCoverAuthor() {
        return isSyncCoverAuthor;
    }

    public void setIsSyncCoverAuthor(Integer isSyncCoverAuthor) {
        this.isSyncCoverAuthor = isSyncCoverAuthor;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public Integer getFileState() {
        return fileState;
    }

    public void setFileState(Integer fileState) {
        this.fileState = fileState;
    }

    public Integer getIsCheckUpload() {
        return isCheckUpload;
    }

    public void setIsCheckUpload(Integer isCheckUpload) {
        this.isCheckUpload = isCheckUpload;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public Integer getIsSyncToServer() {
        return isSyncToServer;
    }

    public void setIsSyncToServer(Integer isSyncToServer) {
        this.isSyncToServer = isSyncToServer;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
