/*
 * Plain data holder for one bookmark record, covering user and book identifiers, chapter and
 * paragraph position fields, sync-state integers and two timestamps, each exposed through a getter
 * and setter. Every field is a wrapper type, so any of them may be null until set. The no-argument
 * and id-only constructors leave the rest null, while the full constructor fills all seventeen
 * fields, its parameters following the field declaration order. No field is validated or derived
 * here.
 */
package com.weltetia.sdk.jdreader.common;

public class BookMark  {
    /**
     * Local identifier, kept apart from serverId; it is the only field the single-argument
     * constructor sets.
     */
    private Long id;
    private Long serverId;

    private String userPin;

    private Long ebookId;

    private Long docId;

    /**
     * bookType is a bare Integer, and no constants or allowed range are defined in this class.
     */
    private Integer bookType;

    private String chapterTitle;

    private String chapterItemRef;

    private Integer offsetInPara;

    private Integer paraIndex;
    
    private String digest;

    /**
     * updateAt and createTime are Long values whose unit and epoch this class does not fix.
     */
    private Long updateAt;
    
    private Long createTime;

    public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

    /**
     * isSync and operationState are plain Integers, and this class assigns no meaning to their
     * values and checks none.
     */
    private Integer isSync;
    
    private Integer operationState;
    
    private Integer pdfPage;
    
    private Integer chapterId;


    public BookMark() {
    }

    public BookMark(Long id) {
        this.id = id;
    }

    /**
     * Arguments are stored exactly as given, nulls included, with no checks. Many neighbouring
     * parameters share a type, for example isSync, operationState, pdfPage and chapterId are all
     * Integer, so swapped positional arguments still compile.
     */
    public BookMark(Long id, Long serverId, String userPin, Long ebookId, Long docId, Integer bookType, String chapterTitle, String chapterItemRef, Integer offsetInPara, Integer paraIndex, String digest, Long updateAt,Long createTime, Integer isSync, Integer operationState, Integer pdfPage, Integer chapterId) {
        this.id = id;
        this.serverId = serverId;
        this.userPin = userPin;
        this.ebookId = ebookId;
        this.docId = docId;
        this.bookType = bookType;
        this.chapterTitle = chapterTitle;
        this.chapterItemRef = chapterItemRef;
        this.offsetInPara = offsetInPara;
        this.paraIndex = paraIndex;
        this.digest=digest;
        this.updateAt = updateAt;
        this.createTime = createTime;
        this.isSync = isSync;
        this.operationState = operationState;
        this.pdfPage = pdfPage;
        this.chapterId = chapterId;
    }

    /**
     * Returns the boxed value, and unboxing it to long while it is unset throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getEbookId() {
        return this.ebookId;
    }

    public void setEbookId(Long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getDocId() {
        return this.docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public Integer getBookType() {
        return this.bookType;
    }

    public void setBookType(Integer bookType) {
        this.bookType = bookType;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterItemRef() {
        return chapterItemRef;
    }

    public void setChapterItemRef(String chapterItemRef) {
        this.chapterItemRef = chapterItemRef;
    }

    public Integer getOffsetInPara() {
        return offsetInPara;
    }

    public void setOffsetInPara(Integer offsetInPara) {
        this.offsetInPara = offsetInPara;
    }

    public Integer getParaIndex() {
        return paraIndex;
    }

    public void setParaIndex(Integer paraIndex) {
        this.paraIndex = paraIndex;
    }

    public String getDigest() {
        return this.digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public Long getUpdateAt() {
        return this.updateAt;
    }

    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }

    public Integer getIsSync() {
        return this.isSync;
    }

    public void setIsSync(Integer isSync) {
        this.isSync = isSync;
    }

    
    public Integer getOperationState() {
		return operationState;
	}

	public void setOperationState(Integer operationState) {
		this.operationState = operationState;
	}

	/**
     * PDF专用-当前页
     * @return
     */
    public Integer getPdfPage() {
		return pdfPage;
	}

	/**
	 * PDF专用-当前页
	 * @param pdfPage
	 */
	public void setPdfPage(Integer pdfPage) {
		this.pdfPage = pdfPage;
	}

	/**
	 * 章节Id
	 * @return
	 */
	public Integer getChapterId() {
		// Integer chapter id, separate from the String chapterItemRef, and neither is checked
		// against the other.
		return chapterId;
	}

	/**
	 * 章节Id
	 * @param chapterId
	 */
	public void setChapterId(Integer chapterId) {
		this.chapterId = chapterId;
	}
}
