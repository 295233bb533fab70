/*
 * Maps the cloud address response into two lists of id and sign pairs, one for the documents that
 * were updated and one for those that failed; with getters only, callers read each list and match
 * its entries back to their documents.
 */
package com.weltetia.app.reader.entity.bookshelf;

import java.util.List;

/**
 * Answer of the cloud address update: the documents it was set for and those it failed for.
 */
public class SynchronizeDocumentCloudUrlResponseEntity {
    private String code;
    /**
     * Neither list has an initializer, so a response that leaves one out makes its getter return
     * null.
     */
    private List<DocumentsSuccessBean> documentsSuccess;
    private List<DocumentsFailedBean> documentsFailed;

    public String getCode() {
        return code;
    }

    public List<DocumentsSuccessBean> getDocumentsSuccess() {
        return documentsSuccess;
    }

    public List<DocumentsFailedBean> getDocumentsFailed() {
        return documentsFailed;
    }

    public static class DocumentsSuccessBean {
        private long id;
        private String sign;

        public long getId() {
            return id;
        }

        public String getSign() {
            return sign;
        }
    }

    public static class DocumentsFailedBean {
        private long id;
        private String sign;

        public long getId() {
            return id;
        }

        public String getSign() {
            return sign;
        }
    }
}
