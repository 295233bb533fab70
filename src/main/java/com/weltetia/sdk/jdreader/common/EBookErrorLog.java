/*
 * Carries one row of EBOOK_ERROR_LOG as a mutable object with five nullable fields: id, body,
 * commonParameter, a Long createTime and an Integer uploaded. EBookErrorLogDao fills it through
 * the five-argument constructor or the setters and reads it through the getters. id stays null
 * until an insert stores the generated row id.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A download error waiting to be reported, mapped to table "EBOOK_ERROR_LOG" by EBookErrorLogDao.
 */
public class EBookErrorLog {

    private Long id;
    private String body;
    private String commonParameter;
    private Long createTime;
    private Integer uploaded;

    public EBookErrorLog() {
    }

    public EBookErrorLog(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, which EBookErrorLogDao.readEntity relies
     * on when it passes cursor values positionally.
     */
    public EBookErrorLog(Long id, String body, String commonParameter, Long createTime, Integer uploaded) {
        this.id = id;
        this.body = body;
        this.commonParameter = commonParameter;
        this.createTime = createTime;
        this.uploaded = uploaded;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCommonParameter() {
        return commonParameter;
    }

    public void setCommonParameter(String commonParameter) {
        this.commonParameter = commonParameter;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getUploaded() {
        return uploaded;
    }

    public void setUploaded(Integer uploaded) {
        this.uploaded = uploaded;
    }
}
