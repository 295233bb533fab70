/*
 * Tests whether two string arrays hold equal elements in the same order or in exactly reversed
 * order; arrays of different lengths are never equal.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

public class JavaUtil {

    public static boolean isArrayEqual(String[] as, String[] bs) {
        boolean arrangeRes1 = true;
        boolean arrangeRes2 = true;
        if (as.length == bs.length) {
            for (int i = 0; i < as.length; i++) {
                if (!as[i].equals(bs[i])) {
                    arrangeRes1 = false;
                }
            }
            if (!arrangeRes1) {
                // The reversed check runs only after the in-order check fails; e.g. {"a","b"}
                // against {"b","a"} fails the first pass and matches here.
                arrangeRes2 = true;
                for (int i = 0; i < as.length; i++) {
                    if (!as[i].equals(bs[bs.length - 1 - i])) {
                        arrangeRes2 = false;
                    }
                }
            }
            return arrangeRes1 || arrangeRes2;
        } else {
            return false;
        }
    }
}
