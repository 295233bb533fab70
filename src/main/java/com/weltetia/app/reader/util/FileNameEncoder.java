package com.weltetia.app.reader.util;

/**
 * Turns any text (a book title) into a name that is safe as one path segment: characters a file
 * system refuses, '%' and control characters become %XX; everything else, Chinese included, stays.
 */
public class FileNameEncoder {
    private static final String UNSAFE = "\\/:*?\"<>|%";

    public static String encode(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || UNSAFE.indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        String s = sb.toString();
        if (".".equals(s) || "..".equals(s)) {
            s = s.replace(".", "%2E");
        }
        return s;
    }
}
