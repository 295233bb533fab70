// Stand-in for com.analytics.agent.Analytics (analytics SDK, not served): records and sends nothing.
package com.analytics.agent;

import android.content.Context;

public class Analytics {
    public static void onEvent(Context context, String eventId) {
    }
}
