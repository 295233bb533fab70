/*
 * Keeps the e-book SKU carried by a deep link in shared preferences and reads it back, so a SKU
 * stored by handleIntent outlives the intent and later getSku calls return it. getSku returns 0
 * when nothing is stored, the same value a null intent writes.
 */
package com.weltetia.app.reader.commonbusiness.a;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

public class DeepLinkParserImpl implements DeepLinkParser {

    @Override
    public void handleIntent(Intent intent) {
        // A null intent resets the stored SKU to 0. Intents that are not ACTION_VIEW, or that fail
        // the URI checks below, leave the earlier value untouched.
        if (intent == null) {
            SharedPreferencesUtils.getInstance().putLong(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.DEEPLINK_EBOOK_SKU,0);
        } else {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                // Only URIs whose full string starts with "androidjdebook" are read. The last path
                // segment is the SKU, so a link whose path ends in /12345 stores 12345.
                if (uri != null && uri.toString().startsWith("androidjdebook")) {
                    String ssp = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(ssp)) {
                        // A segment that is not a number makes parseLong throw. The exception is
                        // caught here, so the previously stored SKU is kept.
                        try {
                            SharedPreferencesUtils.getInstance().putLong(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.DEEPLINK_EBOOK_SKU,Long.parseLong(ssp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getSku() {
        return SharedPreferencesUtils.getInstance().getLong(JDReadApplicationLike.getInstance().getApplication(), SharedPreferencesConstant.DEEPLINK_EBOOK_SKU, 0L);
    }
}
