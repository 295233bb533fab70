package com.weltetia.app.reader.book;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.localreading.BookReadActivity;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.model.BookRecord;
import com.weltetia.app.reader.plugin.pdf.LePDFActivity;

import java.io.File;

/**
 * Opens a book of the old shelf in the old readers: PDF files in the PDF reader, the others in the
 * local reading screen, which finds the record under the ObjectCache key passed as "key". The
 * product (the store's item the book came from) is handed on under "key1" when there is one.
 */
public class BookOpener {

    public static void openBook(BookRecord record, Activity activity, Object product) {
        if (record.path == null || !new File(record.path).exists()) {
            Toast.makeText(activity, "书籍尚未下载", Toast.LENGTH_SHORT).show();
            return;
        }
        record.save();
        if (record.path.toLowerCase().endsWith(".pdf")) {
            ReadingConfig.bookId = record.id;
            ReadingConfig.bookPath = record.path;
            ReadingConfig.bookName = record.title;
            ReadingConfig.bookAuthor = record.author;
            ReadingConfig.bookKey = "";
            ReadingConfig.bookUuid = "";
            ReadingConfig.bookRandom = "";
            ReadingConfig.onlineReading = false;
            activity.startActivity(new Intent(activity, LePDFActivity.class));
            return;
        }
        String key = ObjectCache.newKey();
        ObjectCache.put(key, record);
        Intent intent = new Intent(activity, BookReadActivity.class);
        intent.putExtra("key", key);
        putProduct(intent, product);
        activity.startActivity(intent);
    }

    /**
     * An online book not yet downloaded: it is read online when its file is on the device (a PDF
     * in the PDF reader with online reading on), else the user is told it is not downloaded.
     */
    public static void openOnlineBook(BookInfo info, Activity activity, Object product) {
        BookRecord record = BookRecord.findByBookId(info.bookId);
        if (record == null || record.path == null || !new File(record.path).exists()) {
            Toast.makeText(activity, "书籍尚未下载", Toast.LENGTH_SHORT).show();
            return;
        }
        if (record.path.toLowerCase().endsWith(".pdf")) {
            ReadingConfig.bookId = record.id;
            ReadingConfig.bookPath = record.path;
            ReadingConfig.bookName = info.title;
            ReadingConfig.bookAuthor = info.author;
            ReadingConfig.bookKey = "";
            ReadingConfig.bookUuid = "";
            ReadingConfig.bookRandom = "";
            ReadingConfig.onlineReading = true;
            activity.startActivity(new Intent(activity, LePDFActivity.class));
            return;
        }
        openBook(record, activity, product);
    }

    private static void putProduct(Intent intent, Object product) {
        if (product != null) {
            String productKey = ObjectCache.newKey();
            ObjectCache.put(productKey, product);
            intent.putExtra("key1", productKey);
        }
    }
}
