package com.weltetia.sdk.jdreader.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文本文件的创建与写入。
 */
public class FileOperation {

    /** 创建文件（必要时创建上级目录）；已存在时先删除再建 */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 以 UTF-8 覆盖写入 */
    public static boolean writeTxtFile(String content, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
