/*
 * Data holder for a splash-screen response: a code string and a list of picture entries, each
 * describing one image with its link and type fields. It has only getters and setters, with no
 * validation and no derived values, so callers must handle any field that was never set.
 */
package com.weltetia.app.reader.entity;

import java.util.List;

public class SplashImage {


    private String code;
    /**
     * Stays null until setScreenPics is called, so callers that iterate it need a null check.
     */
    private List<ScreenPicsBean> screenPics;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ScreenPicsBean> getScreenPics() {
        return screenPics;
    }

    public void setScreenPics(List<ScreenPicsBean> screenPics) {
        this.screenPics = screenPics;
    }


    /**
     * Static nested class, so entries can be created on their own without an enclosing SplashImage
     * instance.
     */
    public static class ScreenPicsBean {

        private int adType;
        private String externalLink;
        private int id;
        /**
         * ebookId is a long while id is an int, so the two cannot be swapped without a cast.
         */
        private long ebookId;
        private int moreStatus;
        private String startImageAll;
        /**
         * This is a second image field kept apart from startImageAll; nothing here chooses between
         * the two.
         */
        private String startImageIpadAll;
        private String url;
        private int versionType;

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getExternalLink() {
            return externalLink;
        }

        public void setExternalLink(String externalLink) {
            this.externalLink = externalLink;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public int getMoreStatus() {
            return moreStatus;
        }

        public void setMoreStatus(int moreStatus) {
            this.moreStatus = moreStatus;
        }

        public String getStartImageAll() {
            return startImageAll;
        }

        public void setStartImageAll(String startImageAll) {
            this.startImageAll = startImageAll;
        }

        public String getStartImageIpadAll() {
            return startImageIpadAll;
        }

        public void setStartImageIpadAll(String startImageIpadAll) {
            this.startImageIpadAll = startImageIpadAll;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVersionType() {
            return versionType;
        }

        public void setVersionType(int versionType) {
            this.versionType = versionType;
        }
    }
}
