package com.weltetia.app.reader.plugin.pdf;

import android.view.View;

/**
 * A tap on the free middle of the PDF menu closes it.
 */
public class MiddleToolbarClickListener implements View.OnClickListener {
    private final LePDFActivity activity;

    public MiddleToolbarClickListener(LePDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMenu();
    }
}
