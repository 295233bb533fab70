/*
 * Shows a progress dialog built from a fixed layout with a title line, a message line and a grey
 * overlay in night mode. Title and message may be set before the views exist: they are stored in
 * fields, and show() reapplies them after super.show() has run onCreate and looked the text views
 * up.
 */
package com.weltetia.sdk.jdreader.common.base.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class JDProgressDialog extends Dialog {

    public JDProgressDialog(@NonNull Context context) {
        super(context);
    }

    public JDProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected JDProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView titleText;
    private TextView messageText;
    private String title;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // Clears the window's own title so only the layout's title view shows text.
        setTitle("");
        titleText = (TextView) findViewById(R.id.title_text);
        messageText = (TextView) findViewById(R.id.message_text);

        //dialog弹出时灰色背景
        if (LocalUserSettingUtils.isNight()) {
            // The overlay follows the app-wide night setting when the dialog is created.
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleText != null) {
            // Null or empty text is still stored but leaves the view's current text unchanged.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }

    public void setMessageText(String message) {
        this.message = message;
        if (messageText != null) {
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Reapplies values that were stored while the views were still null.
        setTitleText(title);
        setMessageText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
