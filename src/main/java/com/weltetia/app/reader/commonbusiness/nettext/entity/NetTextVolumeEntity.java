/*
 * Describes one volume of a book through plain getters and setters with no checks: its ids, a sort
 * value, name, description, word count and chapters.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.io.Serializable;
import java.util.List;

public class NetTextVolumeEntity implements Serializable {

    /**
     * Null until set; the getter returns this same list, so callers share it and can modify it.
     */
    private List<NetTextChapterEntity> chapterList;
    /**
     * Nothing checks that ebookId matches the owning book or that volumeId is unique.
     */
    private long ebookId;
    private String volumeDesc;
    private long volumeId;
    private String volumeName;
    /**
     * volumeSort and wordCount default to 0 when never set.
     */
    private int volumeSort;
    private int wordCount;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    public int getVolumeSort() {
        return volumeSort;
    }

    public void setVolumeSort(int volumeSort) {
        this.volumeSort = volumeSort;
    }

    public String getVolumeDesc() {
        return volumeDesc;
    }

    public void setVolumeDesc(String volumeDesc) {
        this.volumeDesc = volumeDesc;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public List<NetTextChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<NetTextChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

}
