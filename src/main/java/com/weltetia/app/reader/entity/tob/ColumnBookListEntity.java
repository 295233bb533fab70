package com.weltetia.app.reader.entity.tob;

public class ColumnBookListEntity {

    public static class ColumnBookListBean {
    }
}
