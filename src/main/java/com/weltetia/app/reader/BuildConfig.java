package com.weltetia.app.reader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.weltetia.app.reader";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 403000;
    public static final String VERSION_NAME = "4.3.0";
    public static final boolean FEATURE_ENABLED = false;
    public static final String BASE_APK_NOTE = "I am the base apk";
    public static final String CHANNEL = "all";
    public static final String VERSION_CODE_TEXT = "403000";
}
