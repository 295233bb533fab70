/*
 * Handles OK in the rename dialog. It takes the trimmed text, renames the book through
 * LocalBookManager when the text is not empty, refreshes the list if an adapter exists, and closes
 * the dialog in every case.
 */
package com.weltetia.app.reader.localreading;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * "OK" of the rename dialog: renames the book to the text typed (when not empty).
 */
public class RenameClickListener implements View.OnClickListener {
    private final BookNavActivity activity;
    private final EditText editText;
    private final LocalBookItem item;
    private final AlertDialog dialog;

    public RenameClickListener(BookNavActivity activity, EditText editText, LocalBookItem item, AlertDialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty, so the name stays unchanged.
        String name = editText.getText().toString().trim();
        if (name.length() > 0) {
            LocalBookManager.getInstance().renameItem(item, name);
            // When the list adapter is not set, the rename still happens but the list is not
            // redrawn.
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
        dialog.dismiss();
    }
}
