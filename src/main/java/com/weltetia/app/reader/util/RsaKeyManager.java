package com.weltetia.app.reader.util;

import android.text.TextUtils;
import android.util.Base64;

import com.weltetia.app.reader.entity.RsaKeyInfo;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Holds the finished key exchange of this run, and makes the local key pair the server encrypts
 * the session key with.
 */
public class RsaKeyManager {
    public static RsaKeyInfo keyInfo;

    public static boolean hasKey() {
        return keyInfo != null && keyInfo.valid && !TextUtils.isEmpty(keyInfo.sessionKey);
    }

    /** Makes a new local key pair, keeps its private half in info and gives the public half (Base64). */
    public static String encodeKey(RsaKeyInfo info) {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            info.privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
            return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            info.valid = false;
            return "";
        }
    }
}
