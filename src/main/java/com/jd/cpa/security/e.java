package com.jd.cpa.security;

import android.content.Context;

/**
 * The entry under the short name the app's splash code calls: CpaSdk.init.
 */
public class e {

    private e() {
    }

    public static void a(Context context, h callback, String deviceUid, String channel, String partner,
                         String subPartner) {
        CpaSdk.init(context, callback, deviceUid, channel, partner, subPartner);
    }
}
