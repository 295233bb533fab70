package com.weltetia.app.reader.bookshelf.localdocument;

import android.app.Activity;

import java.io.File;

/**
 * Puts a local PDF file on the shelf as a document, as EpubImporter does for EPUB files.
 */
public class PDFImporter {

    /**
     * @return 0 imported, 1 failed, 2 already on this user's shelf
     */
    public static int importBook(String name, File file, Activity activity) {
        return EpubImporter.importDocument(name, file, EpubImporter.BOOK_TYPE_OTHER);
    }
}
