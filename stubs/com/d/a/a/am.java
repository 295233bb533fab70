// Small working replacement for com.d.a.a.am, the obfuscated request parameters of an older version's
// HTTP client (library not served): android-async-http's RequestParams, with a(key, value) to add one.
package com.d.a.a;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class am extends RequestParams {
    public am() {
    }

    /** Parameters with the keys and values of the map. */
    public am(Map<String, String> source) {
        super(source);
    }

    public void a(String key, String value) {
        put(key, value);
    }
}
