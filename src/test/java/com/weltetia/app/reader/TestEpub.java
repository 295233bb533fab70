/*
 * Builds a minimal EPUB on disk for tests. The ZIP gets the mimetype first, then a container
 * pointing at OEBPS/content.opf, then the package with the given title and author, then one XHTML
 * chapter whose only paragraph is the title. write fills the file in that order and returns the
 * same File so callers can use it inline.
 */
package com.weltetia.app.reader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test support: writes a small EPUB, a container and a package (OPF) with its title and author, and
 * one chapter.
 */
public final class TestEpub {

    private TestEpub() {
    }

    public static File write(File file, String title, String author) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // Each row is an entry path and its text. The mimetype row stays first because the EPUB
        // container format expects it as the archive's first entry.
        String[][] entries = {{"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author
                        + "</dc:creator></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "</manifest><spine><itemref idref=\"c1\"/></spine></package>"},
                {"OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + title + "</p></body></html>"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            // Every entry is written as UTF-8 bytes, so titles and authors outside ASCII keep
            // their characters.
            zip.write(entry[1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return file;
    }
}
