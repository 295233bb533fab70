package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把 zip 流解压到目录。
 */
public class Unzip {

    /**
     * Extracts each entry of the zip stream under destDir, creating that directory and any missing
     * parents, and overwrites files that already exist. The caller's stream is closed together
     * with the ZipInputStream when extraction ends or fails.
     */
    public static void unzip(FileInputStream in, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        String destPath = dest.getCanonicalPath();
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // 不解压到目标目录之外
                if (!file.getCanonicalPath().startsWith(destPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }
}
