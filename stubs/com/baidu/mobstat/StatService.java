// Stand-in for Baidu's StatService (mobile analytics SDK, not served): records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
