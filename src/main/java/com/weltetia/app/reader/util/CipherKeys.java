package com.weltetia.app.reader.util;

/**
 * Keys of the old partner values. The old client's keys are not part of this build: each is
 * empty, and Decryptor refuses an empty key.
 */
public class CipherKeys {
    public static final String COOKIE_KEY = "";
}
