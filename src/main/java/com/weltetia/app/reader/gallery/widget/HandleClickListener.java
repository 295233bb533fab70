package com.weltetia.app.reader.gallery.widget;

import android.view.View;

/**
 * A tap on the handle opens a closed panel and closes an open one.
 */
class HandleClickListener implements View.OnClickListener {
    private final Panel panel;

    HandleClickListener(Panel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.startAnimation()) {
            panel.post(panel.animateRunnable);
        }
    }
}
