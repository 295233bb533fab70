package com.weltetia.app.reader.util;

/**
 * The old version's preferences under the name some callers use (see AppPrefs).
 */
public class SharedPrefsUtil extends AppPrefs {
}
