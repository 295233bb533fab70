/*
 * Handles a parsed ISBN with a single button that starts a web search for the number.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 书号：按书号搜索
 */
public final class ISBNResultHandler extends ResultHandler {

    public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        // Unlike the contact and calendar handlers, this one keeps the raw scan result, which
        // getRawResult returns.
        super(activity, result, rawResult, R.string.result_isbn, R.string.button_book_search);
    }

    @Override
    public void handleButtonPress(int index) {
        ISBNParsedResult r = (ISBNParsedResult) getResult();
        switch (index) {
            case 0:
                // The search query is the ISBN text exactly as parsed.
                webSearch(r.getISBN());
                break;
            default:
                break;
        }
    }
}
