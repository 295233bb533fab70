/*
 * Holds one reading record: user, book and document ids, the start and end positions (chapter,
 * paragraph index, PDF page) with their times, plus length, server id, percent, and company and
 * department ids. Every field is a wrapper or String, so any value may be null. The getters and
 * setters only read and write the fields, with no checks or derived values. The no-argument and
 * id-only constructors leave the remaining fields null, and the full constructor sets all of them
 * at once.
 */
package com.weltetia.sdk.jdreader.common;

public class ReadingData {

    /**
     * Stays null unless it is set by a constructor or by setId.
     */
    private Long id;
    private String userPin;

    private Long ebookId;

    private Long documentId;

    /**
     * startTime and endTime are stored as given; nothing here requires endTime to be at or after
     * startTime.
     */
    private Long startTime;

    private String startChapter;

    private Integer startParaIdx;

    private Integer startPdfPage;

    private Long endTime;

    private String endChapter;

    private Integer endParaIdx;

    private Integer endPdfPage;

    /**
     * length is stored independently; this class never computes it from the start and end times.
     */
    private Long length;

    private Long serverId;

    private Double percent;

    private String companyId;

    private String deptId;

    /**
     * Leaves every field null.
     */
    public ReadingData() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public ReadingData(Long id) {
        this.id = id;
    }

    /**
     * Parameters are assigned in declaration order. Many neighbouring parameters share a type
     * (Long, String, Integer), so swapping two of them, such as startTime and endTime, still
     * compiles but stores the values in the wrong fields.
     */
    public ReadingData(Long id,
                       String userPin,
                       Long ebookId,
                       Long documentId,
                       Long startTime,
                       String startChapter,
                       Integer startParaIdx,
                       Integer startPdfPage,
                       Long endTime,
                       String endChapter,
                       Integer endParaIdx,
                       Integer endPdfPage,
                       Long length,
                       Long serverId,
                       Double percent,
                       String companyId,
                       String deptId) {

        this.id = id;
        this.userPin = userPin;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.startTime = startTime;
        this.startChapter = startChapter;
        this.startParaIdx = startParaIdx;
        this.startPdfPage = startPdfPage;
        this.endTime = endTime;
        this.endChapter = endChapter;
        this.endParaIdx = endParaIdx;
        this.endPdfPage = endPdfPage;
        this.length = length;
        this.serverId = serverId;
        this.percent = percent;
        this.companyId = companyId;
        this.deptId = deptId;
    }

    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public String getUserPin() {
        return userPin;
    }


    public void setUserPin(String userPin) {
        this.userPin = userPin;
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

    public Long getStartTime() {
        return startTime;
    }


    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getStartChapter() {
        return startChapter;
    }


    public void setStartChapter(String startChapter) {
        this.startChapter = startChapter;
    }

    public Integer getStartParaIdx() {
        return startParaIdx;
    }


    public void setStartParaIdx(Integer startParaIdx) {
        this.startParaIdx = startParaIdx;
    }

    public Integer getStartPdfPage() {
        return startPdfPage;
    }


    public void setStartPdfPage(Integer startPdfPage) {
        this.startPdfPage = startPdfPage;
    }

    public Long getEndTime() {
        return endTime;
    }


    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getEndChapter() {
        return endChapter;
    }


    public void setEndChapter(String endChapter) {
        this.endChapter = endChapter;
    }

    public Integer getEndParaIdx() {
        return endParaIdx;
    }


    public void setEndParaIdx(Integer endParaIdx) {
        this.endParaIdx = endParaIdx;
    }

    public Integer getEndPdfPage() {
        return endPdfPage;
    }


    public void setEndPdfPage(Integer endPdfPage) {
        this.endPdfPage = endPdfPage;
    }

    public Long getLength() {
        return length;
    }


    public void setLength(Long length) {
        this.length = length;
    }

    public Long getServerId() {
        return serverId;
    }


    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    /**
     * May return null. Unboxing the result into a primitive double when it is null throws
     * NullPointerException.
     */
    public Double getPercent() {
        return percent;
    }


    public void setPercent(Double percent) {
        this.percent = percent;
    }

    /**
     * companyId and deptId are kept as Strings, unlike the Long ids above.
     */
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

}
