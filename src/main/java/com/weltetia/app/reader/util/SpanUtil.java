package com.weltetia.app.reader.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text styles for form messages.
 */
public class SpanUtil {
    /** An error message in red, for EditText.setError. */
    public static CharSequence errorText(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
