/*
 * Deletes a single file or a directory tree by path, with static methods that return true only
 * when the target itself has been removed.
 */
package com.weltetia.sdk.jdreader.common.utils;

import java.io.File;

public class FileManagerUtils {

    /**
     * 删除单个文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // 路径为文件且存在则进行删除
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除目录
     *
     * @param dir
     * @return
     */
    public static boolean deleteDirectory(String dir) {

        // Starts as true so that an empty directory, or one whose listing is null, goes straight
        // to deleting itself.
        boolean isDelFile = true;
        boolean isDelDir = false;

        // 如果不是以分隔符结尾的加上分隔符
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        File dirFile = new File(dir);

        // 不是文件夹或者是不存在的文件就退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        // 递归删除下面的文件
        File[] files = dirFile.listFiles();

        if (null != files && files.length > 0) {

            for (int i = 0; i < files.length; i++) {

                if (files[i].isFile()) {
                    isDelFile = deleteFile(files[i].getAbsolutePath());
                    if (!isDelFile) {
                        break;
                    }
                } else if (files[i].isDirectory()) {
                    isDelFile = deleteDirectory(files[i].getAbsolutePath());
                    if (!isDelFile) {
                        break;
                    }
                }

            }
        }

        // 删除自己
        if (isDelFile && dirFile.delete()) {
            isDelDir = true;
        }
        return isDelDir;
    }
}
