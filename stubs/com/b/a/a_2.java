// Stand-in for com.b.a.a_2, an obfuscated analytics agent of an older version (not served): the calls its
// callers make (set up with the partner id, session start/end, page-view events) record and send nothing.
package com.b.a;

import android.content.Context;

public class a_2 {
    /** Setup with the partner id and key. */
    public static void a(String partner) {
    }

    /** Starts the agent. */
    public static void a() {
    }

    /** Session start for a screen. */
    public static void a(Context context) {
    }

    /** Session end / flush for a screen. */
    public static void b(Context context) {
    }

    /** A page-view event by id. */
    public static void a(Context context, String eventId) {
    }
}
