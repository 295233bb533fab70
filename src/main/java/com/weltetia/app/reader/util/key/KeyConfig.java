package com.weltetia.app.reader.util.key;

/**
 * The PDF reader's key setting: whether every page key turns forward (see KeySettings).
 */
public class KeyConfig {
    public static boolean isAllKeysForward() {
        return KeySettings.isAlwaysNext();
    }
}
