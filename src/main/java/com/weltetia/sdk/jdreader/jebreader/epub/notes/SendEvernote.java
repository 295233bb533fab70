/*
 * Creates a note in the logged-in Evernote account from a title and markup body. The body is
 * wrapped in an ENML document. When the session is not logged in, the method silently does
 * nothing. The result arrives asynchronously and is reported with a long toast.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.util.Log;
import android.widget.Toast;

import com.evernote.edam.type.Note;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

/**
 * 发送印象笔记
 */
public class SendEvernote {

    public void execute(String title, String content) {
        if (title != null) {
            // Every ".txt" is removed from the title before it becomes the note title.
            title = title.replace(".txt", "");
        }

        if (EvernoteSession.getInstance().isLoggedIn()) {
            EvernoteNoteStoreClient client = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
            Note note = new Note();
            note.setTitle(title);
            // content goes directly inside en-note without escaping, so it must already be valid
            // ENML markup.
            note.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
                    + "<en-note>"
                    + content
                    + "</en-note>");

            // The callbacks use the application context rather than any caller's Activity, so they
            // can show a toast whenever the call completes.
            client.createNoteAsync(note, new EvernoteCallback<Note>() {
                @Override
                public void onSuccess(Note result) {
                    ToastUtil.showToastWithContext(JDReadApplicationLike.getInstance().getApplication(), result.getTitle() + "成功导出到印象笔记", Toast.LENGTH_LONG);
                }

                @Override
                public void onException(Exception exception) {
                    Log.e("SendEvernote", "Error creating note", exception);
                    ToastUtil.showToastWithContext(JDReadApplicationLike.getInstance().getApplication(), "导出到印象笔记失败", Toast.LENGTH_LONG);
                }
            });
        }
    }
}
