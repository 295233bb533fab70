package com.weltetia.app.reader.entity.personcenter;

/**
 * Answer to switching the "lend my bought books" setting: the code and the status now in force.
 */
public class UpdateBorrowBooksStatusEntity {
    private String code;
    private String lendStatus;

    public String getCode() {
        return code;
    }

    public String getLendStatus() {
        return lendStatus;
    }
}
