/*
 * Holds a response code plus a TextBean of display strings for migration, off-service,
 * bookshelf-sync and gift-pack notices. The outer class and the bean expose them only through
 * plain getters and setters. No field has a default, so every getter returns null until its setter
 * runs or a deserializer fills it. No checks or conversions happen on the way in or out.
 */
package com.weltetia.sdk.jdreader.common.entity.migrate;

public class MigrateDataCopywritingEntity {
    private String code;
    /**
     * Null until setText runs, so callers of getText must check it before reading any string from
     * it.
     */
    private TextBean text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public TextBean getText() {
        return text;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    /**
     * Static nested class, so it can be created on its own without an outer
     * MigrateDataCopywritingEntity instance.
     */
    public static class TextBean {
        private String offServiceContent;
        private String offServiceContent2;
        private String migrateInfo;
        private String syncBookshelfContent;
        private String syncBookshelfTitle;
        private String migrateTitle;
        private String migrateContent;

        public String getOffServiceContent() {
            return offServiceContent;
        }

        public void setOffServiceContent(String offServiceContent) {
            this.offServiceContent = offServiceContent;
        }

        public String getOffServiceContent2() {
            return offServiceContent2;
        }

        public void setOffServiceContent2(String offServiceContent2) {
            this.offServiceContent2 = offServiceContent2;
        }

        public String getMigrateInfo() {
            return migrateInfo;
        }

        public void setMigrateInfo(String migrateInfo) {
            this.migrateInfo = migrateInfo;
        }

        public String getSyncBookshelfContent() {
            return syncBookshelfContent;
        }

        public void setSyncBookshelfContent(String syncBookshelfContent) {
            this.syncBookshelfContent = syncBookshelfContent;
        }

        public String getSyncBookshelfTitle() {
            return syncBookshelfTitle;
        }

        public void setSyncBookshelfTitle(String syncBookshelfTitle) {
            this.syncBookshelfTitle = syncBookshelfTitle;
        }

        public String getMigrateTitle() {
            return migrateTitle;
        }

        public void setMigrateTitle(String migrateTitle) {
            this.migrateTitle = migrateTitle;
        }

        public String getMigrateContent() {
            return migrateContent;
        }

        public void setMigrateContent(String migrateContent) {
            this.migrateContent = migrateContent;
        }

        public String getOffServiceTitle() {
            return offServiceTitle;
        }

        public void setOffServiceTitle(String offServiceTitle) {
            this.offServiceTitle = offServiceTitle;
        }

        public String getGiftPackContent() {
            return giftPackContent;
        }

        public void setGiftPackContent(String giftPackContent) {
            this.giftPackContent = giftPackContent;
        }

        /**
         * Java fields are visible across the whole class, so these two still back
         * getOffServiceTitle and getGiftPackContent above, even though they are declared after
         * them.
         */
        private String offServiceTitle;
        private String giftPackContent;
    }
}
