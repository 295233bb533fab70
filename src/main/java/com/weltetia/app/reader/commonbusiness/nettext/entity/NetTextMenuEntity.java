/*
 * Holds a book's menu data: its id, a flat chapter list, a hasVolume flag and a volume list.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.util.List;

public class NetTextMenuEntity {

    /**
     * Both lists are null until set, and the getters return the stored list itself, so edits
     * through them change this object.
     */
    private List<NetTextChapterEntity> chapterList;
    private long ebookId;
    /**
     * Nothing ties hasVolume to whether volumeList is set.
     */
    private boolean hasVolume;
    private List<NetTextVolumeEntity> volumeList;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public boolean isHasVolume() {
        return hasVolume;
    }

    public void setHasVolume(boolean hasVolume) {
        this.hasVolume = hasVolume;
    }

    public List<NetTextVolumeEntity> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(List<NetTextVolumeEntity> volumeList) {
        this.volumeList = volumeList;
    }

    public List<NetTextChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<NetTextChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }

}
