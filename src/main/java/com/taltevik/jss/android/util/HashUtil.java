/*
 * Computes a file's MD5 digest by streaming it in fixed-size chunks and renders it as lowercase
 * hexadecimal through toHex, which also works on any byte array.
 */
package com.taltevik.jss.android.util;

import com.google.common.base.Throwables;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtil {


    /**
     * Get MD5 of file
     * @param file
     * @return lowercase hex MD5 digest
     * @throws IOException
     */
    public static String getFileMd5(File file) throws IOException
    {
        FileInputStream fileInputStream = null;
        BufferedInputStream bis = null;
        try {
            fileInputStream = new FileInputStream(file);
            bis = new BufferedInputStream(fileInputStream);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Reading in 16384-byte chunks keeps memory use constant regardless of file size.
            byte[] bytes = new byte[16384];
            int byteCount;
            while ((byteCount = bis.read(bytes, 0, bytes.length)) != -1)
            {
                digester.update(bytes, 0, byteCount);
            }
            return toHex(digester.digest());
        } catch (NoSuchAlgorithmException ex) {
            // Wraps the checked exception in a RuntimeException; MD5 is required on Java
            // platforms, so this path is not expected to run.
            throw Throwables.propagate(ex);
        }finally{
            // Errors while closing are ignored so they cannot mask the digest result or an earlier
            // exception.
            try{
                if(bis != null){
                    bis.close();
                }
                if(fileInputStream != null){
                    fileInputStream.close();
                }
            }catch(Exception e){
            }
        }
    }

    public static String toHex(byte[] hash) {
        StringBuffer md5 = new StringBuffer(hash.length * 2);
        for(int i = 0; i < hash.length; i ++) {
            // Example: byte 0x05 gives "5" and is padded to "05"; byte 0xAB is -85 and gives
            // "ffffffab", which is cut to "ab".
            String hex = Integer.toHexString(hash[i]);
            if(hex.length() == 1) {
                md5.append("0");
            } else if(hex.length() == 8) {
                // negative bytes are sign-extended; keep the last two digits
                hex = hex.substring(6);
            }
            md5.append(hex);
        }
        return md5.toString().toLowerCase(Locale.getDefault());
    }

}
