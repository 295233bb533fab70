package com.weltetia.sdk.jdreader.common.hotfix;

public class Log {
    public static class MyLogImp {
    }
}
