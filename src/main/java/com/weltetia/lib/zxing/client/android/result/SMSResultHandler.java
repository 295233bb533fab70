/*
 * Maps a decoded SMS result to one compose-message action. Button 0 writes to the first listed
 * number with the decoded body, and every other index does nothing.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 短信：写短信
 */
public final class SMSResultHandler extends ResultHandler {

    public SMSResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_sms, R.string.button_sms);
    }

    @Override
    public void handleButtonPress(int index) {
        SMSParsedResult r = (SMSParsedResult) getResult();
        switch (index) {
            case 0:
                // When the number array is null or empty, null is passed as the recipient. Any
                // numbers after the first are dropped.
                sendSMS(r.getNumbers() != null && r.getNumbers().length > 0 ? r.getNumbers()[0] : null, r.getBody());
                break;
            default:
                break;
        }
    }
}
