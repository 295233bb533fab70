/*
 * Holds one reading-progress record as plain data: ids for the book, document and server record, a
 * user string, a percent, and location fields both for flowing text (paragraph index, offset
 * within it, chapter reference, id and title) and for PDF pages (page, zoom, and x and y offsets).
 * It has no logic; each field is read and written through a plain getter and setter, and the
 * twenty-argument constructor assigns every field. Fields that may be absent use boxed types and
 * can be null, while percent, bookType and operatingState are primitives that stay 0 when the
 * no-argument or id-only constructor is used.
 */
package com.weltetia.sdk.jdreader.common;

public class Progress {

    /**
     * A boxed Long so that a new record can have no id yet; it is the only field the one-argument
     * constructor sets.
     */
    private Long id;
    private Long ebookId;
    private Long documentId;
    private String userPin;
    /**
     * A primitive float, so it is never null and reads as 0.0 until set.
     */
    private float percent;
    /**
     * A primitive int, so it reads as 0 until set.
     */
    private int bookType;
    private Integer serverId;
    private Integer paraIdx;
    private Integer pdfPage;
    private Integer offsetInPara;
    private int operatingState;
    private Long updateTime;
    private Long createTime;
    /**
     * An Integer rather than a boolean, so besides its int values it can also be null.
     */
    private Integer showAllNotes;
    private String chapterItemRef;
    /**
     * These three PDF view values are Float and can each be null, independently of pdfPage.
     */
    private Float pdfZoom;
    private Float pdfXOffsetPercent;
    private Float pdfYOffsetPercent;
    private String chapterTitle;
    private Integer chapterId;

    public Progress() {
    }

    public Progress(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned one to one in declaration order; swapping two of the same type, such
     * as ebookId and documentId or updateTime and createTime, still compiles and stores them in
     * the wrong fields.
     */
    public Progress(Long id, Long ebookId, Long documentId, String userPin, float percent, int bookType, Integer serverId, Integer paraIdx, Integer pdfPage, Integer offsetInPara, int operatingState, Long updateTime, Long createTime, Integer showAllNotes, String chapterItemRef, Float pdfZoom, Float pdfXOffsetPercent, Float pdfYOffsetPercent, String chapterTitle, Integer chapterId) {
        this.id = id;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.userPin = userPin;
        this.percent = percent;
        this.bookType = bookType;
        this.serverId = serverId;
        this.paraIdx = paraIdx;
        this.pdfPage = pdfPage;
        this.offsetInPara = offsetInPara;
        this.operatingState = operatingState;
        this.updateTime = updateTime;
        this.createTime = createTime;
        this.showAllNotes = showAllNotes;
        this.chapterItemRef = chapterItemRef;
        this.pdfZoom = pdfZoom;
        this.pdfXOffsetPercent = pdfXOffsetPercent;
        this.pdfYOffsetPercent = pdfYOffsetPercent;
        this.chapterTitle = chapterTitle;
        this.chapterId = chapterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    /**
     * Returns a primitive, so callers need no null check here, unlike getPdfZoom.
     */
    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getParaIdx() {
        return paraIdx;
    }

    public void setParaIdx(Integer paraIdx) {
        this.paraIdx = paraIdx;
    }

    public Integer getPdfPage() {
        return pdfPage;
    }

    public void setPdfPage(Integer pdfPage) {
        this.pdfPage = pdfPage;
    }

    public Integer getOffsetInPara() {
        return offsetInPara;
    }

    public void setOffsetInPara(Integer offsetInPara) {
        this.offsetInPara = offsetInPara;
    }

    public int getOperatingState() {
        return operatingState;
    }

    public void setOperatingState(int operatingState) {
        this.operatingState = operatingState;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getShowAllNotes() {
        return showAllNotes;
    }

    public void setShowAllNotes(Integer showAllNotes) {
        this.showAllNotes = showAllNotes;
    }

    public String getChapterItemRef() {
        return chapterItemRef;
    }

    public void setChapterItemRef(String chapterItemRef) {
        this.chapterItemRef = chapterItemRef;
    }

    public Float getPdfZoom() {
        return pdfZoom;
    }

    public void setPdfZoom(Float pdfZoom) {
        this.pdfZoom = pdfZoom;
    }

    public Float getPdfXOffsetPercent() {
        return pdfXOffsetPercent;
    }

    public void setPdfXOffsetPercent(Float pdfXOffsetPercent) {
        this.pdfXOffsetPercent = pdfXOffsetPercent;
    }

    public Float getPdfYOffsetPercent() {
        return pdfYOffsetPercent;
    }

    public void setPdfYOffsetPercent(Float pdfYOffsetPercent) {
        this.pdfYOffsetPercent = pdfYOffsetPercent;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

}
