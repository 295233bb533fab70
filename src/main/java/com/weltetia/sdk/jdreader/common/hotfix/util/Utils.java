package com.weltetia.sdk.jdreader.common.hotfix.util;

public class Utils {
    public static class HomeState {
    }
    public static class ScreenState {
    }
}
