/*
 * Offers three actions for decoded plain text: web search, share by SMS and share by email. Each
 * action receives the full text, and the case numbers match the order in which the button
 * resources are listed in the constructor.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 文字：搜索、用短信或邮件分享
 */
public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        // Unlike the other handlers here, this one passes the raw decode result through instead of
        // null.
        super(activity, result, rawResult, R.string.result_text, R.string.button_web_search, R.string.button_share_by_sms, R.string.button_share_by_email);
    }

    @Override
    public void handleButtonPress(int index) {
        TextParsedResult r = (TextParsedResult) getResult();
        switch (index) {
            case 0:
                webSearch(r.getText());
                break;
            case 1:
                shareBySMS(r.getText());
                break;
            case 2:
                shareByEmail(r.getText());
                break;
            default:
                break;
        }
    }
}
