package com.weltetia.app.reader.commonbusiness.nettext.c;

import android.text.TextUtils;

public class PriceParser {

    // Converts a price string such as "1.5" or "2" to hundredths; empty input yields 0.
    public static int toCents(String price) {
        int returnValue = 0;
        if (TextUtils.isEmpty(price)) {
            return returnValue;
        } else if (price.contains(".")) {
            float f = Float.parseFloat(price);
            // The cast truncates rather than rounds, so "1.999" gives 199.
            returnValue = (int) (f * 100);
        } else {
            int i = Integer.parseInt(price);
            returnValue = i * 100;
        }
        return returnValue;
    }

}
