/*
 * Declares an empty class with no fields or methods.
 */
package com.weltetia.sdk.jdreader.jebreader.util;

public class FontUtils {
}
