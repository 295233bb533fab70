package com.weltetia.app.reader.util;

/**
 * Decrypts the values a partner app passes. Without the old client's key (see CipherKeys) it
 * refuses, and the callers keep the value as given.
 */
public class Decryptor {
    private final String key;

    public Decryptor(String key) {
        this.key = key;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        throw new java.security.GeneralSecurityException("no key for the partner values in this build");
    }
}
