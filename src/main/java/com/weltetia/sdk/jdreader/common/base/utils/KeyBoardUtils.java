/*
 * Hides the soft keyboard by asking the system input method service to close input for the given
 * field's window token, passing no hide flags.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具。
 */
public class KeyBoardUtils {

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
