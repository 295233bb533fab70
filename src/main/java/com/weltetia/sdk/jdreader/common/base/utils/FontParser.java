package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 检查字体文件是否为可用的 TrueType/OpenType 字体。
 */
public class FontParser {

    private static FontParser instance;

    public static synchronized FontParser getInstance() {
        if (instance == null) {
            instance = new FontParser();
        }
        return instance;
    }

    /** 读取字体文件头：0x00010000、"OTTO"、"true" 或字体集 "ttcf" */
    public boolean parse(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            int tag = file.readInt();
            return tag == 0x00010000 || tag == 0x4F54544F || tag == 0x74727565 || tag == 0x74746366;
        } catch (Exception e) {
            return false;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
