package com.weltetia.app.reader.plugin;

/**
 * A reading font: its name and the file it is read from ("" for the system font).
 */
public class FontSettings {
    public static final String SYSTEM_FONT = "系统字体";

    private final String fontName;
    private final String fontPath;

    public FontSettings(String fontName, String fontPath) {
        this.fontName = fontName;
        this.fontPath = fontPath;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontPath() {
        return fontPath;
    }
}
