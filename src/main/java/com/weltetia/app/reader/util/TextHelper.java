package com.weltetia.app.reader.util;

/**
 * Formats form messages (see SpanUtil).
 */
public class TextHelper {
    public static CharSequence format(CharSequence text) {
        return SpanUtil.errorText(String.valueOf(text));
    }
}
