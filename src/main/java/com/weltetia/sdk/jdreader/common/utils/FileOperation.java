/*
 * Creates a text file anew, making missing parent directories and deleting any existing file
 * first, and writes text to a file through FileUtils by its absolute path.
 */
package com.weltetia.sdk.jdreader.common.utils;

import java.io.File;
import java.io.IOException;

import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;

/**
 * 文本文件的创建与写入。
 */
public class FileOperation {

    /** 创建文件（必要时创建上级目录）；已存在时先删除再建 */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the directory still cannot be made,
            // createNewFile throws and false is returned.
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
        return FileUtils.writeToFile(file.getAbsolutePath(), content);
    }
}
