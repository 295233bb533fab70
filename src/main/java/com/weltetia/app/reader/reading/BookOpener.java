package com.weltetia.app.reader.reading;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.entity.BookInfo;
import com.weltetia.app.reader.entity.BookRecord;
import com.weltetia.app.reader.localreading.BookReadActivity;
import com.weltetia.app.reader.localreading.ReadingConfig;
import com.weltetia.app.reader.plugin.pdf.LePDFActivity;

import java.io.File;

/**
 * Opens a local book in the old readers: PDF files in the PDF reader, the others (EPUB, TXT) in
 * the local reading screen, which finds the record under the ObjectCache key passed as "key".
 */
public class BookOpener {

    /**
     * Opens the stored book of a store book, when it is on this device.
     */
    public static void openBook(BookInfo info, Activity activity, Object product) {
        BookRecord record = info == null ? null : BookRecord.getById(info.bookId);
        if (record == null || record.path == null || !new File(record.path).exists()) {
            Toast.makeText(activity, "书籍尚未下载", Toast.LENGTH_SHORT).show();
            return;
        }
        openBookRecord(record, activity, product);
    }

    public static void openBookRecord(BookRecord record, Activity activity, Object product) {
        if (record.path != null && record.path.toLowerCase().endsWith(".pdf")) {
            ReadingConfig.bookId = record.id;
            ReadingConfig.bookPath = record.path;
            ReadingConfig.bookName = record.bookName;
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
        activity.startActivity(intent);
    }
}
