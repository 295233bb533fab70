/*
 * Maps a decoded phone-number result to a dial action on button 0. Every other index is ignored,
 * and no raw result is kept.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 电话号码：拨号
 */
public final class TelResultHandler extends ResultHandler {

    public TelResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_tel, R.string.button_dial);
    }

    @Override
    public void handleButtonPress(int index) {
        // The stored result must be a TelParsedResult, or this cast throws ClassCastException.
        TelParsedResult r = (TelParsedResult) getResult();
        switch (index) {
            case 0:
                dialPhone(r.getNumber());
                break;
            default:
                break;
        }
    }
}
