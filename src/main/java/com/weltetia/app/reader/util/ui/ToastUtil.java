package com.weltetia.app.reader.util.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The reader's short notes: a new note replaces the one still shown.
 */
public class ToastUtil {
    /** Shows text (and a second line when given) in place of previous; gives the new note. */
    public static Toast show(Context context, Toast previous, String text, String second) {
        if (previous != null) {
            previous.cancel();
        }
        String message = second == null || second.isEmpty() ? text : text + "\n" + second;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
