/*
 * Appends query parameters to an address, choosing "?" or "&" for the first one depending on
 * whether a query already exists.
 */
package com.weltetia.app.reader.personcenter.old;

import android.text.TextUtils;

import java.util.Map;

/**
 * 把参数拼到地址后面。参数值按原样拼接，需要编码的由调用方先编码。
 */
public class URLBuilder {

    public static String addParameter(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // For example, "a?x=1" with {y=2} gives "a?x=1&y=2", while "a" gives "a?y=2". The url must
        // not be null.
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null or empty key are dropped entirely, and they do not use up the
            // "?".
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            builder.append(first ? '?' : '&');
            first = false;
            // A null value is written as an empty one, as in "k="; entries follow the map's
            // iteration order.
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }
}
