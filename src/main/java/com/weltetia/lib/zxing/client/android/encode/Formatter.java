package com.weltetia.lib.zxing.client.android.encode;

/**
 * Formats a string value.
 */
interface Formatter {

    /**
     * Implementations decide how null or empty input is handled.
     */
    String format(String s);

}
