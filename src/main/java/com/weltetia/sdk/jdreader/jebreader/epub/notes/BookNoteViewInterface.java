/*
 * Callbacks for the cancel, edit and delete actions of a note view.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.widget.TextView;

public interface BookNoteViewInterface {

    void onClickCancleView();
    void onClickEditView();
    boolean onClickDeleteView(TextView deleteButton);
}
