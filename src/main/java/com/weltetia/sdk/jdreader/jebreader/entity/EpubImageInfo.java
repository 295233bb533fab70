/*
 * Records where an image sits in an EPUB: its path, the chapter itemref, the paragraph index and
 * the offset inside it, the offset within the chapter's page and a page number. The six annotated
 * fields form the serializable part. The Chapter reference is a live runtime link that is kept
 * apart from them.
 */
package com.weltetia.sdk.jdreader.jebreader.entity;

import com.google.gson.annotations.Expose;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;

public class EpubImageInfo {

    @Expose
    private String imgPath;
    @Expose
    private String chapterItemref;
    @Expose
    private int paraIdx;
    @Expose
    private int offsetInParam;
    @Expose
    private int pageChapterOffset;
    @Expose
    private int pageNumber;

    private Chapter chapter;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getChapterItemref() {
        return chapterItemref;
    }

    public void setChapterItemref(String chapterItemref) {
        this.chapterItemref = chapterItemref;
    }

    public int getParaIdx() {
        return paraIdx;
    }

    public void setParaIdx(int paraIdx) {
        this.paraIdx = paraIdx;
    }

    public int getOffsetInParam() {
        return offsetInParam;
    }

    public void setOffsetInParam(int offsetInParam) {
        this.offsetInParam = offsetInParam;
    }

    public int getPageChapterOffset() {
        return pageChapterOffset;
    }

    public void setPageChapterOffset(int pageChapterOffset) {
        this.pageChapterOffset = pageChapterOffset;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Prints only the six exposed fields and leaves out chapter, so logging stays short and never
     * walks into the Chapter object's own toString.
     */
    @Override
    public String toString() {
        return "EpubImageInfo{" +
                "imgPath='" + imgPath + '\'' +
                ", chapterItemref='" + chapterItemref + '\'' +
                ", paraIdx=" + paraIdx +
                ", offsetInParam=" + offsetInParam +
                ", pageChapterOffset=" + pageChapterOffset +
                ", pageNumber=" + pageNumber +
                '}';
    }
}
