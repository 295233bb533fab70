/*
 * Opens the shelf book at the tapped position after stamping it with the current time as its last
 * open time and saving it. Items that are not a BookRecord are ignored.
 */
package com.weltetia.app.reader.activity;

import android.widget.AdapterView;

import com.weltetia.app.reader.entity.LocalBook;
import com.weltetia.app.reader.model.BookRecord;

/**
 * Opens the tapped shelf book in the old reader.
 */
class ItemClickTask implements Runnable {
    private final JDMyLocalResActivity activity;
    private final AdapterView adapterView;
    private final int position;

    ItemClickTask(JDMyLocalResActivity activity, AdapterView adapterView, int position) {
        this.activity = activity;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void run() {
        Object item = adapterView.getItemAtPosition(position);
        if (item instanceof BookRecord) {
            BookRecord record = (BookRecord) item;
            // Stored as epoch milliseconds written as decimal text.
            record.lastOpenTime = String.valueOf(System.currentTimeMillis());
            // The record is saved before the reader is opened with its id.
            record.save();
            LocalBook.openRecord(activity, record.id);
        }
    }
}
