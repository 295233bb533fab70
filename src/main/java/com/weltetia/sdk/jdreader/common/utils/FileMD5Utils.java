/*
 * Computes MD5 digests as 32-character lowercase hex strings, for a string, for one file, or for
 * every file in a directory. getDirMD5 calls getFileMD5 for each entry, and getFileMD5 returns
 * null on any failure, so a file that cannot be read is left out of the map.
 */
package com.weltetia.sdk.jdreader.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FileMD5Utils {

    /**
     * 字符串的 MD5 计算
     *
     * @param str
     * @return
     */
    public static synchronized String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5"); //如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256
            byte[] md5Bytes = md.digest(str.getBytes());
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                int val = ((int) md5Byte) & 0xff;
                // Pads single-digit values: a byte of 0x0a gives val 10, which is written as "0a"
                // and not "a", so every byte adds exactly two characters.
                if (val < 16) {
                    hexValue.append("0").append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            return hexValue.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 单个文件的 MD5 计算
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {

        // Returns null for a directory or a missing path before any stream is opened.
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
            // Reads in 1024-byte chunks and hashes only the len bytes actually read, so a short
            // final chunk adds no stale buffer bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing algorithm or an I/O error, makes the method return
            // null.
            return null;
        }
        // Signum 1 keeps the value positive. Like getMD5, leading zeros are kept, e.g. a
        // digest starting 0x0f gives a string starting "0f", always 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 文件夹的 MD5 计算
     *
     * @param dirFile
     * @return
     */
    public static Map<String, String> getDirMD5(File dirFile, boolean listChild) {
        // Returns null, not an empty map, when the argument is not a directory.
        if (!dirFile.isDirectory()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // With listChild false, a subdirectory falls through to getFileMD5, which returns null
            // for it, so it is skipped rather than hashed.
            if (file.isDirectory() && listChild) {
                map.putAll(getDirMD5(file, listChild));
            } else {
                String md5 = getFileMD5(file);
                if (md5 != null) {
                    // Keys are the paths from getPath, so nested files keep their parent paths and
                    // recursion cannot produce clashing keys.
                    map.put(file.getPath(), md5);
                }
            }
        }
        return map;
    }
}
