package com.weltetia.app.reader.net;

import java.util.Map;

/**
 * Builds request addresses.
 */
public class UrlBuilder {
    /**
     * url with the params added as its query ("?" or "&" as needed). The values are put in as
     * given: callers encode them first.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(first ? '?' : '&');
            first = false;
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }
}
