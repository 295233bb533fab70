package com.weltetia.app.reader.activity;

import android.view.View;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.ui.DialogHelper;

/**
 * Asks whether the document keeps its own name as its book (no server book); ConfirmListener
 * binds it so.
 */
class BookNameClickListener implements View.OnClickListener {
    private final Bookcase3rdBindActivity activity;

    BookNameClickListener(Bookcase3rdBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.setup(activity, activity.getString(R.string.confirm_bookname), new ConfirmListener(activity)).show();
    }
}
