/*
 * Holds the string constants naming custom push-message permissions, grouped in a nested class so
 * callers use them as PushPermissions.Permissions fields.
 */
package com.weltetia.app.reader;

public final class PushPermissions {

    public static final class Permissions {
        //Push
        public static final String JPUSH_MESSAGE = "com.weltetia.sdk.jdreader.common.permission.JPUSH_MESSAGE";
        //小米推送
        public static final String MIPUSH_RECEIVE = "com.weltetia.app.reader.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.weltetia.app.reader.permission.C2D_MESSAGE";
    }
}
