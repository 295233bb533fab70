/*
 * Each tap opens a list dialog of the feedback types. Picking one writes its text into the
 * activity's type field.
 */
package com.weltetia.app.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Picks the feedback type from a list; the chosen index is kept as the type view's tag.
 */
class TypeClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;
    private final String[] types;

    TypeClickListener(FeedbackActivity activity, String[] types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.typeText.setText(types[which]);
                // The index is kept as the tag as a boxed Integer, not the text; e.g. picking the
                // third entry stores 2.
                activity.typeText.setTag(which);
                // A type is now chosen, so any error shown earlier on the field is cleared.
                activity.typeText.setError(null);
            }
        }).show();
    }
}
