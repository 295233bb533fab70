package com.weltetia.app.reader.model;

/**
 * What the download of a book needs: ids, names, file and cover addresses, format.
 */
public class BookDownloadInfo {
    public long bookId;
    public long onlineId;
    public String bookName;
    public String author;
    public int bookType;
    public String coverUrl;
    public String fileUrl;
    public String format;
}
