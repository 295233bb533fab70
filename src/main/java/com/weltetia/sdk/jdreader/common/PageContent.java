/*
 * Holds one PAGE_CONTENT row as fourteen nullable fields, three Long, eight Integer and three
 * String, which PageContentDao reads and writes in declaration order.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * Where a page starts in a chapter under one set of reading settings, mapped to table "PAGE_CONTENT" by PageContentDao.
 */
public class PageContent {

    /**
     * Primary key; null until PageContentDao inserts the object, then set to the SQLite row id.
     */
    private Long id;
    /**
     * ebookId and documentId are plain Long columns; no foreign key is declared for them, so the
     * table does not tie them to any other rows.
     */
    private Long ebookId;
    private Long documentId;
    /**
     * Like every field here, a null value is stored as SQL NULL, not as 0, and reads back as null.
     */
    private Integer textSize;
    private String chapterItemRef;
    /**
     * pageStartPara and pageStartOffset sit at columns 5 and 7 with the String anchorLocation
     * between them, and the constructor order follows the same layout.
     */
    private Integer pageStartPara;
    private String anchorLocation;
    private Integer pageStartOffset;
    private String fontFace;
    private Integer lineSpace;
    private Integer blockSpace;
    private Integer screenMode;
    private Integer pageEdgeSpace;
    private Integer screenOrientationType;

    /**
     * Leaves every field null, so inserting such an object stores a row of NULLs under a freshly
     * chosen key.
     */
    public PageContent() {
    }

    public PageContent(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow column positions 0 to 13; since many adjacent parameters share the Integer
     * type, for example lineSpace, blockSpace, screenMode and pageEdgeSpace at 9 to 12, a swap
     * compiles and silently mixes up stored values.
     */
    public PageContent(Long id, Long ebookId, Long documentId, Integer textSize, String chapterItemRef, Integer pageStartPara, String anchorLocation, Integer pageStartOffset, String fontFace, Integer lineSpace, Integer blockSpace, Integer screenMode, Integer pageEdgeSpace, Integer screenOrientationType) {
        this.id = id;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.textSize = textSize;
        this.chapterItemRef = chapterItemRef;
        this.pageStartPara = pageStartPara;
        this.anchorLocation = anchorLocation;
        this.pageStartOffset = pageStartOffset;
        this.fontFace = fontFace;
        this.lineSpace = lineSpace;
        this.blockSpace = blockSpace;
        this.screenMode = screenMode;
        this.pageEdgeSpace = pageEdgeSpace;
        this.screenOrientationType = screenOrientationType;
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

    public Integer getTextSize() {
        return textSize;
    }

    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    public String getChapterItemRef() {
        return chapterItemRef;
    }

    public void setChapterItemRef(String chapterItemRef) {
        this.chapterItemRef = chapterItemRef;
    }

    public Integer getPageStartPara() {
        return pageStartPara;
    }

    public void setPageStartPara(Integer pageStartPara) {
        this.pageStartPara = pageStartPara;
    }

    public String getAnchorLocation() {
        return anchorLocation;
    }

    public void setAnchorLocation(String anchorLocation) {
        this.anchorLocation = anchorLocation;
    }

    public Integer getPageStartOffset() {
        return pageStartOffset;
    }

    public void setPageStartOffset(Integer pageStartOffset) {
        this.pageStartOffset = pageStartOffset;
    }

    public String getFontFace() {
        return fontFace;
    }

    public void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }

    public Integer getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(Integer lineSpace) {
        this.lineSpace = lineSpace;
    }

    public Integer getBlockSpace() {
        return blockSpace;
    }

    public void setBlockSpace(Integer blockSpace) {
        this.blockSpace = blockSpace;
    }

    public Integer getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(Integer screenMode) {
        this.screenMode = screenMode;
    }

    public Integer getPageEdgeSpace() {
        return pageEdgeSpace;
    }

    public void setPageEdgeSpace(Integer pageEdgeSpace) {
        this.pageEdgeSpace = pageEdgeSpace;
    }

    public Integer getScreenOrientationType() {
        return screenOrientationType;
    }

    public void setScreenOrientationType(Integer screenOrientationType) {
        this.screenOrientationType = screenOrientationType;
    }
}
