/*
 * Moves one book's bookshelf order and progress time forward in the database off the main thread,
 * then posts an event to refresh the bookshelf. The pin and ids are fixed at construction, and
 * execute arguments are ignored.
 */
package com.weltetia.sdk.jdreader.jebreader.task;

import android.os.AsyncTask;

import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BookShelfUpdateDataEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新阅读数据
 */
public class UpdateEBookInfoTask extends AsyncTask<String, String, String> {

    private String pin = null;
    private long ebookId;
    private long documentId;

    public UpdateEBookInfoTask(String pin, long ebookId, long documentId) {
        this.pin = pin;
        this.ebookId = ebookId;
        this.documentId = documentId;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // If the first update throws, the second is skipped; the exception is printed and
            // swallowed.
            CommonDaoManager.getBookShelfDaoManage().setReorderId2Max(pin, ebookId, documentId);
            CommonDaoManager.getProgressDaoManager().updateTime(pin, ebookId, documentId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The refresh event is posted on the main thread even if the updates failed.
        BookShelfUpdateDataEvent event = new BookShelfUpdateDataEvent();
        EventBus.getDefault().post(event);
    }
}
