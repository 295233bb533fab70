package com.weltetia.app.reader.entity.bookshelf;

import java.util.List;

/**
 * Answer of the "is it uploaded" query: the documents the cloud disk already holds.
 */
public class QueryIsUploadToCloudResponseEntity {
    private String code;
    private List<DocumentsBean> documents;

    public String getCode() {
        return code;
    }

    public List<DocumentsBean> getDocuments() {
        return documents;
    }

    public static class DocumentsBean {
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
