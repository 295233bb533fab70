/*
 * Gson model of the document check response read by DocumentSyncHelper.queryDocumentInfo: a status
 * code, where "0" means success, and a list of per-document entries. The caller reads only the
 * first entry, whose hasImg and hasAuthor flags say whether the server already holds a cover image
 * and an author.
 */
package com.weltetia.app.reader.commonbusiness.entity;

import java.util.List;

public class CheckDocumentInfo {

    private String code;
    private List<DocumentInfosBean> documentInfos;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DocumentInfosBean> getDocumentInfos() {
        return documentInfos;
    }

    public void setDocumentInfos(List<DocumentInfosBean> documentInfos) {
        this.documentInfos = documentInfos;
    }

    public static class DocumentInfosBean {

        private String sign;
        private boolean hasImg;
        private boolean hasAuthor;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public boolean isHasImg() {
            return hasImg;
        }

        public void setHasImg(boolean hasImg) {
            this.hasImg = hasImg;
        }

        public boolean isHasAuthor() {
            return hasAuthor;
        }

        public void setHasAuthor(boolean hasAuthor) {
            this.hasAuthor = hasAuthor;
        }
    }
}
