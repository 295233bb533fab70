package com.weltetia.app.reader.util;

/**
 * Signs the partner login with the old client's key. This build has no such key, so it gives ""
 * and the callers send no partner login.
 */
public class SignatureUtil {
    public static String sign(String value) throws Exception {
        return "";
    }
}
