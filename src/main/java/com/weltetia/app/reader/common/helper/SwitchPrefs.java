package com.weltetia.app.reader.common.helper;

/**
 * Reads the old version's preferences under this package's name (see common.util.PrefsHelper).
 */
public class SwitchPrefs extends com.weltetia.app.reader.common.util.PrefsHelper {
}
