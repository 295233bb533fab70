package com.weltetia.app.reader.entity.tob;

public class NoticeListEntity {

    public static class NoticeListBean {
    }
}
