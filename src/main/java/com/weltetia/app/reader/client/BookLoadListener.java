package com.weltetia.app.reader.client;

/**
 * Hears the end of a book download (registered with DownloadService.setDownloadListener).
 */
public interface BookLoadListener {
    void onBookLoad(BookResult book);
}
