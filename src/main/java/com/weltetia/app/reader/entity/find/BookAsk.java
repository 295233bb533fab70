package com.weltetia.app.reader.entity.find;

public class BookAsk {

    public static class ArticleListBean {
    }
}
