package com.weltetia.sdk.jdreader.common.base.utils;

import java.io.File;
import java.util.HashMap;

/**
 * 系统字体枚举。
 */
public class FontManager {

    private static final String[] FONT_DIRS = {"/system/fonts", "/system/font", "/data/fonts"};

    /**
     * 返回 字体文件路径 -> "文件名===文件大小"：系统里的中文字体（Droid Sans Fallback / Noto Sans CJK）；
     * 没有时为空表（可下载的字体照样列出）。
     */
    public static HashMap<String, String> enumerateFonts() {
        HashMap<String, String> fonts = new HashMap<String, String>();
        for (String dirPath : FONT_DIRS) {
            File dir = new File(dirPath);
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("DroidSansFallback") || name.startsWith("NotoSansCJK")
                        || name.startsWith("NotoSansSC")) {
                    fonts.put(file.getAbsolutePath(), name + "===" + file.length());
                }
            }
        }
        return fonts;
    }
}
