package com.weltetia.app.reader.util;

/**
 * An HttpGroup setting under the name some old callers use (see GroupSetting).
 */
public class HttpGroupConfig extends GroupSetting {
}
