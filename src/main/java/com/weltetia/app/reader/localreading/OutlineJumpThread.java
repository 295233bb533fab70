package com.weltetia.app.reader.localreading;

import com.weltetia.app.reader.plugin.pdf.outline.OutlineItem;

/**
 * Opens the book at an outline entry (its position) off the UI thread.
 */
public class OutlineJumpThread extends Thread {
    private final BookReadActivity activity;
    private final OutlineItem item;

    public OutlineJumpThread(BookReadActivity activity, OutlineItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.readController.gotoPosition(item.page);
    }
}
