package com.weltetia.app.reader.util.key;

import android.view.KeyEvent;

/**
 * The page keys of the old readers: the arrows, page up/down, space and enter turn pages; left,
 * up and page up (and shift+space) turn back.
 */
public class KeyUtil {
    public static boolean isPageTurnKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                return false;
        }
    }

    public static boolean isPrevPageKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_PAGE_UP;
    }

    public static boolean isPrevPageEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SPACE && event != null && event.isShiftPressed();
    }
}
