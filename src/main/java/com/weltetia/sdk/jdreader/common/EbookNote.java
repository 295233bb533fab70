/*
 * Holds one reading note as 18 nullable fields with plain getters and setters, on top of whatever
 * it inherits from ReadNote. The note carries a document id and an e-book id. It also carries a
 * text range given by a start paragraph index with an offset inside it and an end paragraph index
 * with an offset inside it, plus the quoted text and the note content. Nothing in this class's own
 * code checks that these values are set or that the start lies before the end. Every field is a
 * boxed type or String, so null is always possible.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * A reading note of a user on a book or document, mapped to table "EBOOK_NOTE" by EbookNoteDao.
 */
public class EbookNote extends ReadNote {

    /**
     * Local key, held apart from serverNoteId; both are plain Long fields, and neither is derived
     * from the other here.
     */
    private Long id;
    private Long documentId;
    private Long ebookId;
    private Long serverNoteId;
    private String userId;
    private String chapterName;
    /**
     * The range uses four Integer fields: a paragraph index plus an offset within that paragraph,
     * for each end. For example, a selection from offset 5 of paragraph 2 to offset 12 of
     * paragraph 3 is stored as 2, 5, 3, 12.
     */
    private Integer startParaIdx;
    private Integer startOffsetInPara;
    private Integer endParaIdx;
    private Integer endOffsetInPara;
    private String quote;
    private String content;
    private Long updateTime;
    private String timelineGuid;
    /**
     * isPrivate, modified and deleted are Integer rather than boolean, so null is a third value
     * besides whatever numbers are stored.
     */
    private Integer isPrivate;
    private Integer modified;
    private Integer deleted;
    private String chapterItemref;

    public EbookNote() {
    }

    public EbookNote(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional, and the four range Integers sit next to each other, so swapping
     * two of them still compiles and silently moves an end of the range.
     */
    public EbookNote(Long id, Long documentId, Long ebookId, Long serverNoteId, String userId, String chapterName, Integer startParaIdx, Integer startOffsetInPara, Integer endParaIdx, Integer endOffsetInPara, String quote, String content, Long updateTime, String timelineGuid, Integer isPrivate, Integer modified, Integer deleted, String chapterItemref) {
        this.id = id;
        this.documentId = documentId;
        this.ebookId = ebookId;
        this.serverNoteId = serverNoteId;
        this.userId = userId;
        this.chapterName = chapterName;
        this.startParaIdx = startParaIdx;
        this.startOffsetInPara = startOffsetInPara;
        this.endParaIdx = endParaIdx;
        this.endOffsetInPara = endOffsetInPara;
        this.quote = quote;
        this.content = content;
        this.updateTime = updateTime;
        this.timelineGuid = timelineGuid;
        this.isPrivate = isPrivate;
        this.modified = modified;
        this.deleted = deleted;
        this.chapterItemref = chapterItemref;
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

    public Long getEbookId() {
        return ebookId;
    }

    public void setEbookId(Long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getServerNoteId() {
        return serverNoteId;
    }

    public void setServerNoteId(Long serverNoteId) {
        this.serverNoteId = serverNoteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getStartParaIdx() {
        return startParaIdx;
    }

    public void setStartParaIdx(Integer startParaIdx) {
        this.startParaIdx = startParaIdx;
    }

    public Integer getStartOffsetInPara() {
        return startOffsetInPara;
    }

    public void setStartOffsetInPara(Integer startOffsetInPara) {
        this.startOffsetInPara = startOffsetInPara;
    }

    public Integer getEndParaIdx() {
        return endParaIdx;
    }

    public void setEndParaIdx(Integer endParaIdx) {
        this.endParaIdx = endParaIdx;
    }

    public Integer getEndOffsetInPara() {
        return endOffsetInPara;
    }

    public void setEndOffsetInPara(Integer endOffsetInPara) {
        this.endOffsetInPara = endOffsetInPara;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTimelineGuid() {
        return timelineGuid;
    }

    public void setTimelineGuid(String timelineGuid) {
        this.timelineGuid = timelineGuid;
    }

    public Integer getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Integer getModified() {
        return modified;
    }

    public void setModified(Integer modified) {
        this.modified = modified;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public String getChapterItemref() {
        return chapterItemref;
    }

    public void setChapterItemref(String chapterItemref) {
        this.chapterItemref = chapterItemref;
    }
}
