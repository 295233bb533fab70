package com.weltetia.app.reader.bookshelf.localdocument;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small text helpers shared by the list screens.
 */
public class UiStaticMethod {

    /** True for null, "" and the text "null" that some server fields carry. */
    public static boolean isNullString(CharSequence s) {
        return s == null || s.toString().trim().length() == 0 || "null".equalsIgnoreCase(s.toString().trim());
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Text for one list row: runs of line breaks become one, and the ends are trimmed. Null
     * gives "".
     */
    public static String formatListItem(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("(\\r?\\n\\s*)+", "\n").trim();
    }

    /** Shows the text, or nothing when it is null. */
    public static void setTextString(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(isNullString(text) ? "" : text);
    }
}
