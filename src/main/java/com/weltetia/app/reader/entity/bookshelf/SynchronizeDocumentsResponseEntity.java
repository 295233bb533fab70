package com.weltetia.app.reader.entity.bookshelf;

import java.util.List;

/**
 * Answer of the document sync: the server ids given to the documents, matched by sign.
 */
public class SynchronizeDocumentsResponseEntity {
    private String code;
    private List<DocumentsSuccessBean> documentsSuccess;

    public String getCode() {
        return code;
    }

    public List<DocumentsSuccessBean> getDocumentsSuccess() {
        return documentsSuccess;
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
}
