/*
 * Holds one row of the JDEbook table as 29 mutable, nullable fields, each with a getter and
 * setter, and no logic of its own. EbookDao fills an instance from a cursor, either through the
 * full constructor or through the setters. It reads the instance back through the getters when
 * binding statement parameters. The id field is the row key: it stays null until
 * EbookDao.updateKeyAfterInsert copies the SQLite row id into it, and EbookDao.hasKey tests
 * exactly that. Every field is a boxed type or String, so null stands for a NULL column rather
 * than zero or an empty string.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A bought, borrowed, read-through-card or otherwise fetched e-book of a user, mapped to table "JDEbook" by EbookDao.
 */
public class Ebook {

    /**
     * Primary key, stored in column _id; it is null on a new instance and set by EbookDao through
     * setId after an insert.
     */
    private Long id;
    private Long bookId;
    private Long orderCode;
    private Long size;
    private String url;
    private String author;
    private String userName;
    private String bookName;
    private String source;
    private String cert;
    private String random;
    /**
     * typeId, bookState, stateLoad, format and fileState are Integer; EbookDao binds them with
     * bindLong and reads them with getInt. They round-trip unchanged because they are only ever
     * written from int values.
     */
    private Integer typeId;
    private Long progress;
    private Integer bookState;
    private Integer stateLoad;
    /**
     * modTime and addTime are Long and stored as INTEGER columns; no unit or clock is enforced
     * here.
     */
    private Long modTime;
    private Long addTime;
    private String bookPath;
    private String bigImageUrl;
    private String smallImageUrl;
    private String dir;
    private String operatingState;
    private Integer format;
    private String formatName;
    /**
     * card_num and borrow_end_time are plain Strings stored as TEXT, so, unlike modTime and
     * addTime, the end time is not kept as a number and SQLite would compare it as text.
     */
    private String card_num;
    private String borrow_end_time;
    private Integer fileState;
    private String cid;
    private String uuid;

    /**
     * Leaves every field null; EbookDao.hasKey reports false for such an instance until an id is
     * set.
     */
    public Ebook() {
    }

    /**
     * Only the key is set and the rest stay null; EbookDao clears old bindings and skips null
     * fields, so those columns are written as NULL.
     */
    public Ebook(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional, in the same order as the column indexes 0 to 28 that
     * EbookDao.readEntity reads. Many neighbours share a type, such as the seven Strings from url
     * to random, so reordering them would still compile and silently swap values.
     */
    public Ebook(Long id, Long bookId, Long orderCode, Long size, String url, String author, String userName, String bookName, String source, String cert, String random, Integer typeId, Long progress, Integer bookState, Integer stateLoad, Long modTime, Long addTime, String bookPath, String bigImageUrl, String smallImageUrl, String dir, String operatingState, Integer format, String formatName, String card_num, String borrow_end_time, Integer fileState, String cid, String uuid) {
        this.id = id;
        this.bookId = bookId;
        this.orderCode = orderCode;
        this.size = size;
        this.url = url;
        this.author = author;
        this.userName = userName;
        this.bookName = bookName;
        this.source = source;
        this.cert = cert;
        this.random = random;
        this.typeId = typeId;
        this.progress = progress;
        this.bookState = bookState;
        this.stateLoad = stateLoad;
        this.modTime = modTime;
        this.addTime = addTime;
        this.bookPath = bookPath;
        this.bigImageUrl = bigImageUrl;
        this.smallImageUrl = smallImageUrl;
        this.dir = dir;
        this.operatingState = operatingState;
        this.format = format;
        this.formatName = formatName;
        this.card_num = card_num;
        this.borrow_end_time = borrow_end_time;
        this.fileState = fileState;
        this.cid = cid;
        this.uuid = uuid;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by EbookDao.updateKeyAfterInsert with the SQLite row id once an insert has
     * returned it.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public Long getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(Long orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public Integer getBookState() {
        return bookState;
    }

    public void setBookState(Integer bookState) {
        this.bookState = bookState;
    }

    public Integer getStateLoad() {
        return stateLoad;
    }

    public void setStateLoad(Integer stateLoad) {
        this.stateLoad = stateLoad;
    }

    public Long getModTime() {
        return modTime;
    }

    public void setModTime(Long modTime) {
        this.modTime = modTime;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getOperatingState() {
        return operatingState;
    }

    public void setOperatingState(String operatingState) {
        this.operatingState = operatingState;
    }

    public Integer getFormat() {
        return format;
    }

    public void setFormat(Integer format) {
        this.format = format;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getBorrow_end_time() {
        return borrow_end_time;
    }

    public void setBorrow_end_time(String borrow_end_time) {
        this.borrow_end_time = borrow_end_time;
    }

    public Integer getFileState() {
        return fileState;
    }

    public void setFileState(Integer fileState) {
        this.fileState = fileState;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
