/*
 * Offers opening a decoded link in a browser, or sharing it by SMS or email. All three actions
 * receive the URI string exactly as parsed.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 网址：用浏览器打开、分享
 */
public final class URIResultHandler extends ResultHandler {

    public URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_uri, R.string.button_open_browser, R.string.button_share_by_sms, R.string.button_share_by_email);
    }

    @Override
    public void handleButtonPress(int index) {
        // The cast runs before the switch, so a result of any other subtype throws
        // ClassCastException on every button press, including ignored indexes.
        URIParsedResult r = (URIParsedResult) getResult();
        switch (index) {
            case 0:
                openURL(r.getURI());
                break;
            case 1:
                shareBySMS(r.getURI());
                break;
            case 2:
                shareByEmail(r.getURI());
                break;
            default:
                break;
        }
    }
}
