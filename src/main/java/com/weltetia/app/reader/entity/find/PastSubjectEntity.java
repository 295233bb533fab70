package com.weltetia.app.reader.entity.find;

public class PastSubjectEntity {

    public static class ListBean {
    }
}
