/*
 * Builds CommonDialog instances through one builder method that every overload funnels into,
 * filling in day colors and no auto-close when the caller omits them. Null or empty button text
 * leaves that button out, and both buttons share the one listener. The show variants create the
 * dialog and call show() before returning it, so callers get a dialog already on screen.
 */
package com.weltetia.sdk.jdreader.common.base.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 通用对话框（CommonDialog）的创建与显示。空的按钮文字表示不显示该按钮。
 */
public class DialogManager {

    /**
     * Maps both null and "" to null, so the button checks below treat them alike.
     */
    private static String orNull(String text) {
        return TextUtils.isEmpty(text) ? null : text;
    }

    /**
     * @param isNight       夜间配色
     * @param isToastDialog 显示 3 秒后自动关闭
     */
    public static CommonDialog.Builder getCommonDialogBuilder(Context context, String title, String message,
                                                              String positiveText, String negativeText,
                                                              boolean isNight, boolean isToastDialog,
                                                              DialogInterface.OnClickListener listener) {
        // isToastDialog goes to the Builder constructor rather than to a setter, so it is fixed
        // when the builder is created.
        CommonDialog.Builder builder = new CommonDialog.Builder(context, isToastDialog);
        builder.setNight(isNight);
        // Title and message are passed through even when null; only the buttons are filtered.
        builder.setTitle(title);
        builder.setMessage(message);
        if (orNull(positiveText) != null) {
            builder.setPositiveButton(positiveText, listener);
        }
        if (orNull(negativeText) != null) {
            builder.setNegativeButton(negativeText, listener);
        }
        return builder;
    }

    /**
     * Note the argument order: here the listener comes before isToastDialog, while
     * getCommonDialogBuilder takes both booleans before the listener.
     */
    public static CommonDialog getCommonDialog(Context context, String title, String message, String positiveText,
                                               String negativeText, boolean isNight,
                                               DialogInterface.OnClickListener listener, boolean isToastDialog) {
        return getCommonDialogBuilder(context, title, message, positiveText, negativeText, isNight, isToastDialog,
                listener).create();
    }

    public static CommonDialog getCommonDialog(Context context, String title, String message, String positiveText,
                                               String negativeText, boolean isNight,
                                               DialogInterface.OnClickListener listener) {
        return getCommonDialog(context, title, message, positiveText, negativeText, isNight, listener, false);
    }

    public static CommonDialog getCommonDialog(Context context, String title, String message, String positiveText,
                                               String negativeText, DialogInterface.OnClickListener listener) {
        // Defaults both isNight and isToastDialog to false.
        return getCommonDialog(context, title, message, positiveText, negativeText, false, listener, false);
    }

    public static CommonDialog showCommonDialog(Context context, String title, String message, String positiveText,
                                                String negativeText, DialogInterface.OnClickListener listener) {
        CommonDialog dialog = getCommonDialog(context, title, message, positiveText, negativeText, listener);
        // The dialog is already showing on return, so the caller only needs to keep the reference
        // in order to dismiss it later.
        dialog.show();
        return dialog;
    }

    public static CommonDialog showCommonDialog(Context context, String title, String message, String positiveText,
                                                String negativeText, DialogInterface.OnClickListener listener,
                                                boolean isNight, boolean isToastDialog) {
        CommonDialog dialog = getCommonDialog(context, title, message, positiveText, negativeText, isNight, listener,
                isToastDialog);
        dialog.show();
        return dialog;
    }

    /** 无标题 */
    public static CommonDialog showCommonDialog(Context context, String message, String positiveText,
                                                String negativeText, DialogInterface.OnClickListener listener) {
        return showCommonDialog(context, null, message, positiveText, negativeText, listener);
    }
}
