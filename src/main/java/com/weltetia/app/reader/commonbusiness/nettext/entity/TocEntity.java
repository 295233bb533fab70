/*
 * Pairs a type code with a chapter entity and a volume entity, all set independently.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.io.Serializable;

public class TocEntity implements Serializable {

    private NetTextChapterEntity chapterEntity;
    /**
     * Stored as given; nothing enforces which of the two entity fields is filled for a particular
     * type.
     */
    private int type;
    private NetTextVolumeEntity volumeEntity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NetTextVolumeEntity getVolumeEntity() {
        return volumeEntity;
    }

    public void setVolumeEntity(NetTextVolumeEntity volumeEntity) {
        this.volumeEntity = volumeEntity;
    }

    public NetTextChapterEntity getChapterEntity() {
        return chapterEntity;
    }

    public void setChapterEntity(NetTextChapterEntity chapterEntity) {
        this.chapterEntity = chapterEntity;
    }

}
