/*
 * Downloads one queued book to its shelf path, writing into path + ".tmp" and renaming it only
 * when the stream ends without a stop. A stop or failure leaves the partial .tmp in place, so the
 * next run asks for the rest with a Range header. Another thread may call stop, which sets the
 * volatile flag checked before each read. Progress and the final state go to
 * DownloadServiceE.notifyListener, and a finished file is saved as a BookRecord and announced
 * through DownloadService.notifyBookLoaded.
 */
package com.weltetia.app.reader.client;

import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.util.StorageDir;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one queued book: resumes a partial file (Range), reports its progress, and on success
 * puts the file on the shelf (model.BookRecord) and tells the listening screen.
 */
public class DownloadWorker {
    private final LocalBook book;
    /**
     * Set by stop on another thread and read in the copy loop, so it is volatile to be seen there.
     */
    private volatile boolean stopped;

    public DownloadWorker(LocalBook book) {
        this.book = book;
    }

    public final LocalBook getLocalBook() {
        return book;
    }

    public final void stop() {
        stopped = true;
    }

    public final void run() {
        // A book without a path gets one in the books directory named bookId.format, with format
        // defaulting to epub (e.g. 42.epub), and the path is stored back into book.
        if (book.path == null) {
            StorageDir dir = new StorageDir(StorageDir.BOOKS);
            dir.setFileName(book.bookId + "." + (book.format == null ? "epub" : book.format));
            book.path = dir.getPath();
        }
        File tmp = new File(book.path + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(book.url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            // Bytes already in the .tmp from an earlier run; e.g. 100000 sends the header
            // bytes=100000-.
            long start = tmp.exists() ? tmp.length() : 0;
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // A 200 means the server sent the whole file despite the range, so writing restarts at
            // 0; only 206 keeps the offset, and any other code fails.
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            // The content length of a 206 covers only the rest of the file, so the offset is added
            // back.
            book.totalSize = start + conn.getContentLength();
            RandomAccessFile out = new RandomAccessFile(tmp, "rw");
            InputStream is = null;
            try {
                out.seek(start);
                // Cuts the file at start, dropping old bytes past it when a 200 restarts from 0.
                out.setLength(start);
                is = conn.getInputStream();
                byte[] buf = new byte[8192];
                long done = start;
                long lastReport = 0;
                int n;
                while (!stopped && (n = is.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    book.downloadedSize = done;
                    // Reports once more than 64 KiB have come since the last report; lastReport
                    // starts at 0, so a resume past 64 KiB reports on its first chunk.
                    if (done - lastReport > 64 * 1024) {
                        lastReport = done;
                        DownloadServiceE.notifyListener(book);
                    }
                }
            } finally {
                out.close();
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
            if (stopped) {
                book.state = LocalBook.STATE_STOPPED;
            } else {
                File target = new File(book.path);
                // Removes any older file so the rename can take its place.
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new java.io.IOException("cannot rename " + tmp);
                }
                book.state = LocalBook.STATE_LOADED;
                shelve();
            }
        } catch (Exception e) {
            // An exception thrown after a stop counts as stopped, not failed.
            book.state = stopped ? LocalBook.STATE_STOPPED : LocalBook.STATE_FAILED;
        }
        // Runs on every outcome, so the listener always hears the final state.
        book.save();
        DownloadServiceE.notifyListener(book);
    }

    /**
     * Reuses this book's shelf record if one exists, keeping its title, author and source;
     * otherwise it creates one marked as a download.
     */
    private void shelve() {
        BookRecord record = BookRecord.findById(book.bookId);
        if (record == null) {
            record = new BookRecord();
            record.bookId = book.bookId;
            record.title = book.title;
            record.author = book.author;
            record.source = "download";
        }
        record.path = book.path;
        record.format = book.format;
        record.downloaded = true;
        record.downloadedSize = book.downloadedSize;
        record.totalSize = book.totalSize;
        record.fileSize = new File(book.path).length();
        record.save();
        DownloadService.notifyBookLoaded(record);
    }
}
