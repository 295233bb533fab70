package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件读写工具。
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String dir, String fileName) {
        if (dir == null || fileName == null) {
            return false;
        }
        return new File(dir, fileName).exists();
    }

    /** 读取文本文件，失败返回 null */
    public static String readFile(Context context, String path) {
        if (!isExist(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IOUtil.readAsString(in, "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeStream(in);
        }
    }

    /** 覆盖写入文本文件，必要时创建上级目录 */
    public static boolean writeToFile(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** 删除文件或目录 */
    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /** 递归删除文件或目录 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean isPDF(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".pdf");
    }
}
