package com.weltetia.app.reader.book;

import android.content.Context;

import com.weltetia.app.reader.model.BookDownloadInfo;
import com.weltetia.app.reader.model.BookRecord;

import java.io.File;

/**
 * The downloaded file of an online book, found by the book's server id on the old shelf.
 */
public class BookFileHelper {
    /**
     * True when the shelf holds the book with this server id and its file is on the device.
     */
    public static boolean isDownloaded(long serverId, Context context) {
        BookRecord record = BookRecord.query("server_id=?", new String[]{String.valueOf(serverId)});
        return record != null && record.path != null && new File(record.path).exists();
    }

    /**
     * What a download of the book needs (null when the shelf has no book with this server id).
     */
    public static BookDownloadInfo getDownloadInfo(long serverId, Context context) {
        BookRecord record = BookRecord.query("server_id=?", new String[]{String.valueOf(serverId)});
        if (record == null) {
            return null;
        }
        BookDownloadInfo info = new BookDownloadInfo();
        info.bookId = record.bookId;
        info.onlineId = record.serverId;
        info.bookName = record.title;
        info.author = record.author;
        info.coverUrl = record.coverUrl;
        info.format = record.format;
        return info;
    }
}
