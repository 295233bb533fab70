// Stand-in for the sign-in SDK's MD5 util (login SDK, not served): MD5 of a string in lower-case hex,
// 32 characters, or the middle 16.
package jd.wjlogin_sdk.util;

import java.security.MessageDigest;

public class MD5 {

    public static String encrypt32(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plainText.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt16(String plainText) {
        String md5 = encrypt32(plainText);
        return md5 == null ? null : md5.substring(8, 24);
    }
}
