package com.weltetia.app.reader.util;

import java.math.BigDecimal;

public class PercentUtils {
    /**
     * Returns size*100/progress rounded half-up to two places with "%" appended, so progress 3 and
     * size 1 give "33.33%"; progress 0 gives an empty string.
     */
    public static String formatPercent(long progress, long size) {
        if (progress == 0) {
            return "";
        }
        BigDecimal df2 = new BigDecimal((double) size * 100 / progress);
        Double percent = df2.setScale(2, 4).doubleValue();
        return percent + "%";
    }
}
