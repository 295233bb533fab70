/*
 * Carries one content answer for a web novel: a result code, a single key, volume heading texts
 * tagged by volumeId and chapter texts tagged by chapterId. The bean only stores what it is given.
 * Nothing here decrypts, and either list stays null when never set.
 */
package com.weltetia.app.reader.commonbusiness.nettext.entity;

import java.util.List;

/**
 * 网络小说章节内容：分卷的卷首文字或章节的加密正文，key 为正文的密钥
 */
public class NetTextContentEntity {

    /**
     * Held as text, so any check against a result code must compare strings.
     */
    private String code;
    /**
     * There is one key per answer, so every chapter in chapterList goes with this same key.
     */
    private String key;
    private List<VolumeListBean> volumeList;
    private List<ChapterListBean> chapterList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<VolumeListBean> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(List<VolumeListBean> volumeList) {
        this.volumeList = volumeList;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    public static class VolumeListBean {
        private long volumeId;
        private String volumeDesc;

        public long getVolumeId() {
            return volumeId;
        }

        public void setVolumeId(long volumeId) {
            this.volumeId = volumeId;
        }

        public String getVolumeDesc() {
            return volumeDesc;
        }

        public void setVolumeDesc(String volumeDesc) {
            this.volumeDesc = volumeDesc;
        }

    }

    public static class ChapterListBean {
        private long chapterId;
        /**
         * Held exactly as received; it cannot be read until it is decrypted with the outer key.
         */
        private String content;

        public long getChapterId() {
            return chapterId;
        }

        public void setChapterId(long chapterId) {
            this.chapterId = chapterId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }
}
