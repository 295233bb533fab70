package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 居中显示带格式文字的提示。
 */
public class CustomToast {

    public static void showToast(Context context, SpannableString text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
