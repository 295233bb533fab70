/*
 * Encrypts and decrypts UTF-8 text with AES, encoding the ciphertext as Base64 through the local
 * Base64 class. The one-argument forms pass a null key, which keySpec replaces with DEFAULT_KEY.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（ECB/PKCS5Padding）加解密，结果 Base64 编码。未给密钥时使用默认密钥。失败返回 null。
 */
public class EncryptUtil {

    private static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";

    public static String encrypt(String content) {
        return encrypt(content, null);
    }

    public static String decrypt(String content) {
        return decrypt(content, null);
    }

    public static String encrypt(String content, String key) {
        // Any failure is caught and reported as a null result, including null content or a key
        // whose UTF-8 bytes are not 16, 24 or 32 long.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeBytes(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // A wrong key or altered ciphertext fails the padding check in doFinal, which also
            // yields null.
            return new String(cipher.doFinal(Base64.decode(content)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        return new SecretKeySpec((key == null ? DEFAULT_KEY : key).getBytes("UTF-8"), "AES");
    }
}
