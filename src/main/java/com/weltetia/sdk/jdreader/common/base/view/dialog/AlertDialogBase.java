/*
 * Shared base for the app's custom dialogs: the Dialog constructor applies the transparent theme,
 * and the fields hold the context, display type, click listener and texts that subclasses fill and
 * render.
 */
package com.weltetia.sdk.jdreader.common.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;

import com.weltetia.sdk.jdreader.common.R;

public class AlertDialogBase extends Dialog {
    protected Context context;

    //显示的类型
    protected int type;

    protected DialogClickListener listener;

    //加载内容
    protected String title, message1, message2, cancelStr, confirmStr;
    protected SpannableString spanContent;


    //采用主题style
    protected AlertDialogBase(Context context) {
        super(context, R.style.Theme_Transparent);
        this.context = context;
    }
}
