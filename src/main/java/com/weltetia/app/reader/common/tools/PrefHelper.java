package com.weltetia.app.reader.common.tools;

/**
 * Reads the old version's preferences under this package's name (see common.util.PrefsHelper).
 */
public class PrefHelper extends com.weltetia.app.reader.common.util.PrefsHelper {
}
