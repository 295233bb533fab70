package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

public class GetCertResultEntity {
    public static class MapBean {
        public static class GetCertBean {
            public static class GetCertMapBean {
            }
        }
    }
}
