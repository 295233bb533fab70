package com.weltetia.app.reader.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts a book's stored fields (source, uuid) with a key bound to the book id and
 * the user pin, so a value copied to another book or user no longer reads back. A small working
 * replacement for the native cipher the app loaded: AES with a key from MD5(bookId + ":" + pin),
 * Base64 text without line breaks.
 */
public class SecretKeyUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec key(String bookId, String userPin) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] raw = md5.digest((bookId + ":" + (userPin == null ? "" : userPin)).getBytes(UTF8));
        return new SecretKeySpec(raw, "AES");
    }

    public static String encrypt(String bookId, String userPin, String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(bookId, userPin));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives "" when the text was not encrypted with this book id and pin.
     */
    public static String decrypt(String bookId, String userPin, String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(bookId, userPin));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return "";
        }
    }
}
