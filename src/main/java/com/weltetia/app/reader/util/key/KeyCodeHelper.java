/*
 * Names the PDF reader uses, each passing straight through to KeyUtil.
 */
package com.weltetia.app.reader.util.key;

import android.view.KeyEvent;

/**
 * The page keys of the PDF reader (see KeyUtil).
 */
public class KeyCodeHelper {
    public static boolean isPageTurnKey(int keyCode) {
        return KeyUtil.isPageTurnKey(keyCode);
    }

    public static boolean isPreviousKey(int keyCode) {
        return KeyUtil.isPrevPageKey(keyCode);
    }

    /**
     * True only for shift plus space. The arrow and page keys are answered by isPreviousKey.
     */
    public static boolean isPreviousKeyEvent(int keyCode, KeyEvent event) {
        return KeyUtil.isPrevPageEvent(keyCode, event);
    }
}
