/*
 * Plain entity with a row id, ebook and document ids, two text fields (chapterPage and
 * chapterBlock), and seven reading settings: text size, font face, line spacing, block spacing,
 * screen mode, page edge spacing and orientation. Every field is boxed, so any of them may be
 * null. The class has only constructors and plain accessors, with no validation or derived values.
 */
package com.weltetia.sdk.jdreader.common;

/**
 * Page layout of a book's chapters under one set of reading settings, mapped to table "BOOK_PAGE" by BookPageDao.
 */
public class BookPage {

    private Long id;
    private Long ebookId;
    private Long documentId;
    private Integer textSize;
    /**
     * chapterPage and chapterBlock are held as opaque strings; this class never parses or checks
     * them.
     */
    private String chapterPage;
    private String chapterBlock;
    private String fontFace;
    private Integer lineSpace;
    private Integer blockSpace;
    private Integer screenMode;
    private Integer pageEdgeSpace;
    private Integer screenOrientationType;

    /**
     * Empty constructor, for creating an instance to fill through setters.
     */
    public BookPage() {
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public BookPage(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order. A caller building an instance from a database row
     * must pass values in exactly this order, because arguments of the same type, such as the
     * several Integer settings, can be swapped without a compile error.
     */
    public BookPage(Long id, Long ebookId, Long documentId, Integer textSize, String chapterPage, String chapterBlock, String fontFace, Integer lineSpace, Integer blockSpace, Integer screenMode, Integer pageEdgeSpace, Integer screenOrientationType) {
        this.id = id;
        this.ebookId = ebookId;
        this.documentId = documentId;
        this.textSize = textSize;
        this.chapterPage = chapterPage;
        this.chapterBlock = chapterBlock;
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

    /**
     * Setters accept null and any number; no range is checked here.
     */
    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public String getChapterBlock() {
        return chapterBlock;
    }

    public void setChapterBlock(String chapterBlock) {
        this.chapterBlock = chapterBlock;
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
