package com.weltetia.sdk.jdreader.jebreader.epub.epub;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the decryption of protected (DRM) book files, which the native book library did.
 * It has no key material and decrypts nothing: decryptFile always fails, so callers take their
 * failure branch (the protected file is skipped).
 */
public class JDDecryptUtil {
    private static String cert;
    private static String random;
    private static boolean isTryRead;
    private static String uuid;

    /**
     * Keeps the book's certificate data for later decryption calls.
     */
    public static void ini(String cert, String random, boolean isTryRead, String uuid) {
        JDDecryptUtil.cert = cert;
        JDDecryptUtil.random = random;
        JDDecryptUtil.isTryRead = isTryRead;
        JDDecryptUtil.uuid = uuid;
    }

    public static InputStream decryptFile(String path) throws IOException {
        throw new IOException("protected file can not be decrypted: " + path);
    }
}
