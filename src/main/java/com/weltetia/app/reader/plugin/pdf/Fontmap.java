package com.weltetia.app.reader.plugin.pdf;

/**
 * A font known to the PDF library: the font name documents use and the font file serving it.
 */
public class Fontmap {
    public String name;
    public String path;

    public Fontmap(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
