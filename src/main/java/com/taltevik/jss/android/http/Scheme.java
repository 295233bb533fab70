/*
 * Two schemes with HTTP as the default; toString gives the lower-case form used in a URI, e.g.
 * "https".
 */
package com.taltevik.jss.android.http;

/**
 * URI scheme of a storage request.
 */
public enum Scheme {
    HTTP, HTTPS;

    public static final Scheme DEFAULT = HTTP;

    public static Scheme nullToDefault(Scheme scheme) {
        return scheme == null ? DEFAULT : scheme;
    }

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
