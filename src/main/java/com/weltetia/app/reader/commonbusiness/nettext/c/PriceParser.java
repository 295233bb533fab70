package com.weltetia.app.reader.commonbusiness.nettext.c;

import android.text.TextUtils;

import java.math.BigDecimal;

public class PriceParser {

    // Converts a price string such as "1.5" or "2" to hundredths; empty input yields 0.
    public static int toCents(String price) {
        int returnValue = 0;
        if (TextUtils.isEmpty(price)) {
            return returnValue;
        } else if (price.contains(".")) {
            // Exact decimal, truncated past the hundredths: "2.10" gives 210, "1.999" gives 199.
            returnValue = new BigDecimal(price).movePointRight(2).intValue();
        } else {
            int i = Integer.parseInt(price);
            returnValue = i * 100;
        }
        return returnValue;
    }

}
