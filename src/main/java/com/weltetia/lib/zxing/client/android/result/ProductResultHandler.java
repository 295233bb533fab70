/*
 * Handles a parsed product barcode with one button that runs a web search.
 */
package com.weltetia.lib.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.weltetia.lib.zxing.R;

/**
 * 商品条码：按条码搜索
 */
public final class ProductResultHandler extends ResultHandler {

    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        // Keeps the raw scan result, as ISBNResultHandler does.
        super(activity, result, rawResult, R.string.result_product, R.string.button_web_search);
    }

    @Override
    public void handleButtonPress(int index) {
        ProductParsedResult r = (ProductParsedResult) getResult();
        switch (index) {
            case 0:
                // Searches the normalized product id rather than the raw scanned text.
                webSearch(r.getNormalizedProductID());
                break;
            default:
                break;
        }
    }
}
