/*
 * Maps a file name to a content type: first a small built-in extension table, then Android's
 * MimeTypeMap, then application/octet-stream. The table is filled once by the private constructor
 * of a lazily made singleton.
 */
package com.taltevik.jss.android.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Content type of an object from its file name's extension.
 */
public class Mimetypes {
    public static final String MIMETYPE_OCTET_STREAM = "application/octet-stream";

    private static Mimetypes instance;

    private final Map<String, String> extensionToMimetype = new HashMap<String, String>();

    private Mimetypes() {
        extensionToMimetype.put("epub", "application/epub+zip");
        extensionToMimetype.put("pdf", "application/pdf");
        extensionToMimetype.put("txt", "text/plain");
        extensionToMimetype.put("log", "text/plain");
        extensionToMimetype.put("zip", "application/zip");
    }

    /**
     * Synchronized, so threads that call it first at the same time still share one instance.
     */
    public static synchronized Mimetypes getInstance() {
        if (instance == null) {
            instance = new Mimetypes();
        }
        return instance;
    }

    public String getMimetype(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // A null name, a name with no dot, or one ending in a dot such as "book." has no extension
        // and gets octet-stream.
        if (dot < 0 || dot == fileName.length() - 1) {
            return MIMETYPE_OCTET_STREAM;
        }
        // Taken after the last dot and lower-cased, so "Book.PDF" looks up "pdf" and "a.tar.gz"
        // looks up "gz".
        String extension = fileName.substring(dot + 1).toLowerCase();
        String type = extensionToMimetype.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? MIMETYPE_OCTET_STREAM : type;
    }
}
