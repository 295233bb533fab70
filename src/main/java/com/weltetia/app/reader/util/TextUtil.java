package com.weltetia.app.reader.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Text helpers for list rows.
 */
public class TextUtil {

    /** Shows text that may carry HTML markup (links, bold names) with its styles. */
    public static void setStyledText(Context context, TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    /** Shows the text; an empty one hides the view. */
    public static void setText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(TextView.GONE);
        } else {
            view.setVisibility(TextView.VISIBLE);
            view.setText(text);
        }
    }

    public static void setRating(RatingBar ratingBar, double rating) {
        ratingBar.setRating((float) rating);
    }
}
