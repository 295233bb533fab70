/*
 * Returns the lowercase MD5 hex of the decimal book id; for example, id 12345 hashes the text
 * "12345". Returns "" if hashing failed.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

/**
 * 下载记录上报的校验值：书号的 MD5（小写）。
 */
public class MD5Calculator {

    public static String getKey(long ebookId) {
        String md5 = MD5Util.encrypt(String.valueOf(ebookId));
        return md5 == null ? "" : md5.toLowerCase();
    }
}
