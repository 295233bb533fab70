package com.weltetia.app.reader.util;

/**
 * Encrypts the partner values of the old partner requests with the old client's key. This build
 * has no such key, so it gives "" and the callers send no partner request.
 */
public class ParamCipher {
    public static String encrypt(String value) throws Exception {
        return "";
    }
}
