/*
 * Strips markup from an HTML string with three precompiled, case-insensitive patterns applied in
 * order, leaving the text trimmed of outer whitespace.
 */
package com.weltetia.sdk.jdreader.common.error.collect;

import java.util.regex.Pattern;

/**
 * 去掉网页中的脚本、样式和标签，只留文字。
 */
public class HtmlTagFilter {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);

    public static String delHTMLTag(String html) {
        // Script and style blocks go first, content included; if TAG ran first, it would remove
        // only their tags and leave the code as text. Example: "<p>a<script>x()</script></p>"
        // becomes "a". A null html throws NullPointerException.
        String text = SCRIPT.matcher(html).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        return text.trim();
    }
}
