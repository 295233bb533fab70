/*
 * Computes MD5 hashes as lowercase hex for a string's bytes, for a file's contents and for every
 * file in a directory. getDirMD5 builds on getFileMD5, and HotfixService uses getFileMD5 to check
 * a downloaded patch against the server's hash.
 */
package com.weltetia.sdk.jdreader.common.hotfix.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MD5Utils {

    /**
     * 制定数据md5
     *
     * @param data 待md5的数据
     * @return
     */
    public synchronized static String getMD5(String data) {
        try {
            MessageDigest messageDigest =
                    MessageDigest.getInstance("MD5");
            byte data2[] = messageDigest.digest(data.getBytes());
            StringBuilder md5Code = new StringBuilder();
            for (byte b : data2) {
                // Masking with 0xff turns the signed byte into 0 to 255; byte -1 gives "ff", and
                // byte 10 gives "a", which is padded to "0a".
                String tempStr = Integer.toHexString(b & 0xff);
                if (tempStr.length() == 1) {
                    md5Code.append("0").append(tempStr);
                } else {
                    md5Code.append(tempStr);
                }
            }
            return md5Code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取文件md5值
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Returns null for directories and missing files, and also when reading fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 获取目录md5值
     *
     * @param dir
     * @param isFull
     * @return
     */
    public static Map<String, String> getDirMD5(File dir, boolean isFull) {
        // Returns null when the argument is not a directory. Keys are file paths and values are
        // hashes.
        if (!dir.isDirectory()) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        File[] files = dir.listFiles();
        int len = files.length;
        for (int i = 0; i < len; i++) {
            File file = files[i];
            // With isFull false, subdirectories fall through to getFileMD5, which returns null for
            // them, so they are left out of the map.
            if (file.isDirectory() && isFull) {
                // The recursive call cannot return null here, because file is known to be a
                // directory.
                map.putAll(getDirMD5(file, isFull));
            } else {
                String md5 = getFileMD5(file);
                if (md5 != null) {
                    map.put(file.getPath(), md5);
                }
            }
        }
        return map;
    }

}
