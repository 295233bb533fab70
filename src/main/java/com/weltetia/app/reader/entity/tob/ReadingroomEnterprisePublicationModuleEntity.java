package com.weltetia.app.reader.entity.tob;

public class ReadingroomEnterprisePublicationModuleEntity {

    public static class Booklist {
    }
}
