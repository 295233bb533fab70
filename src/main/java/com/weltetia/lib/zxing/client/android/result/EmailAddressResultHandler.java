/*
 * Handles a parsed email address with one button that opens a mail composer addressed to it.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 邮件地址：写邮件
 */
public final class EmailAddressResultHandler extends ResultHandler {

    public EmailAddressResultHandler(Activity activity, ParsedResult result) {
        super(activity, result, null, R.string.result_email_address, R.string.button_email);
    }

    @Override
    public void handleButtonPress(int index) {
        EmailAddressParsedResult r = (EmailAddressParsedResult) getResult();
        switch (index) {
            case 0:
                // Recipients, subject and body are passed as they are, and sendEmail leaves out
                // any that are null or empty.
                sendEmail(r.getTos(), r.getSubject(), r.getBody());
                break;
            default:
                break;
        }
    }
}
