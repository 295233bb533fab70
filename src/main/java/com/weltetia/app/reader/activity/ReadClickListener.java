package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.Toast;

import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.entity.OnlineBookInfo;
import com.weltetia.app.reader.model.BookRecord;

/**
 * The read button of an online-book row (the book rides on its tag): opens the book in the old
 * reader when it is on the device.
 */
class ReadClickListener implements View.OnClickListener {
    private final JDMyOnlineReadBookActivity activity;

    ReadClickListener(JDMyOnlineReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof OnlineBookInfo)) {
            return;
        }
        BookRecord record = BookRecord.findById(((OnlineBookInfo) tag).bookId);
        if (record == null || !record.downloaded) {
            Toast.makeText(activity, "书籍尚未下载", Toast.LENGTH_SHORT).show();
            return;
        }
        LocalBook.openRecord(activity, record.id);
    }
}
