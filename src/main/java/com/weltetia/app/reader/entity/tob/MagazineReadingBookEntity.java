package com.weltetia.app.reader.entity.tob;

public class MagazineReadingBookEntity {

    public static class MagazineListBean {
    }
}
