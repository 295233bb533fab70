package com.weltetia.app.reader.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a request value for a URL (UTF-8).
 */
public class ParamEncoder {
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
