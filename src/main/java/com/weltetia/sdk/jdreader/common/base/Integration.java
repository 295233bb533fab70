package com.weltetia.sdk.jdreader.common.base;

public class Integration {
    public static class IntegrationAPI {
    }
}
