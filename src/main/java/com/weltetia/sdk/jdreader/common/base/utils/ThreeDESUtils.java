package com.weltetia.sdk.jdreader.common.base.utils;

/**
 * Stand-in for the 3DES helper that decodes the key material the app keeps in its string
 * resources. That material is not decoded in this build: decrypt always fails, so callers take
 * their error branch.
 */
public class ThreeDESUtils {

    public static String decrypt(String data, String key) throws Exception {
        throw new Exception("key material is not available");
    }
}
