package com.weltetia.app.reader.entity.personcenter;

public class ReadedBookEntity {

    public static class BooksBean {
    }
}
