/*
 * Shows a two-button message dialog from the shared dialog_middle layout. The constructors store
 * the title, the message (plain or spannable), the button labels and the listener in fields
 * inherited from AlertDialogBase. onCreate then inflates the layout, looks up views and applies
 * edition and night styling, fills in the texts, and wires both buttons. A click is reported to
 * the listener as BTN_CANCEL or BTN_OK.
 */
package com.weltetia.app.reader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class AlertDialogCustom extends AlertDialogBase implements View.OnClickListener {

    private TextView mCancelTextView;
    private TextView mConfirmTextView;
    private TextView mMessage1TextView;
    private TextView mTitleTextView;

    private ImageView mSignImageView;
    private ImageView mTipsMonthImageView;

    public static int BTN_CANCEL = 0;
    public static int BTN_OK = 1;

    public AlertDialogCustom(Context context, String title, String message, String cancel, String confirm, DialogClickListener listener) {
        super(context);
        // The superclass gets the given context, while the inherited field keeps the application
        // context.
        this.context = context.getApplicationContext();
        this.title = title;
        this.message1 = message;
        this.listener = listener;
        this.cancelStr = cancel;
        this.confirmStr = confirm;
    }

    /**
     * The spannable variant fills spanContent and leaves message1 unset, so initTextInfo shows
     * this text instead.
     */
    public AlertDialogCustom(Context context, String title, SpannableString message, String cancel, String confirm, DialogClickListener listener) {
        super(context);
        this.context = context.getApplicationContext();
        this.title = title;
        this.spanContent = message;
        this.cancelStr = cancel;
        this.confirmStr = confirm;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_middle);

        // initView must run first, because the other two steps use the view fields it looks up.
        initView();
        initTextInfo();
        initListener();

    }

    private void initView() {
        mMessage1TextView = (TextView) findViewById(R.id.middle_message1);
        mTitleTextView = (TextView) findViewById(R.id.middle_title);
        mCancelTextView = (TextView) findViewById(R.id.middle_cancel);
        mConfirmTextView = (TextView) findViewById(R.id.middle_confirm);
        mSignImageView = (ImageView) findViewById(R.id.sign_ok);
        mTipsMonthImageView = (ImageView) findViewById(R.id.tips_month_read);

        // The consumer edition uses the default right-corner selector; any other edition gets the
        // blue one.
        if (LauncherActivity.VERSION_CONSUMER == JDReadApplicationLike.getInstance().getVersionStatus()) {
            mConfirmTextView.setBackgroundResource(R.drawable.right_corner_selector);
        } else {
            mConfirmTextView.setBackgroundResource(R.drawable.right_corner_blue_selector);
        }

        // The gray_night layer is shown only in night mode and hidden otherwise.
        if (LocalUserSettingUtils.isNight()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }

    private void initTextInfo() {
        if (title != null) {
            mTitleTextView.setText(title);
        }

        // The message view is made visible only when there is text; otherwise it keeps the
        // visibility set in the layout.
        if (message1 != null && !"".equals(message1)) {
            mMessage1TextView.setText(message1);
            mMessage1TextView.setVisibility(View.VISIBLE);
        }

        if (spanContent != null && !"".equals(spanContent)) {
            mMessage1TextView.setText(spanContent);
            mMessage1TextView.setVisibility(View.VISIBLE);
        }

        // Null or empty labels leave the layout's default button text in place.
        if (cancelStr != null && !"".equals(cancelStr)) {
            mCancelTextView.setText(cancelStr);
        }

        if (confirmStr != null && !"".equals(confirmStr)) {
            mConfirmTextView.setText(confirmStr);
        }
    }

    private void initListener() {
        mCancelTextView.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; with no listener a click does nothing here.
        switch (v.getId()) {
            case R.id.middle_cancel:
                if (listener != null) {
                    listener.onClick(this, BTN_CANCEL);
                }
                break;
            case R.id.middle_confirm:
                if (listener != null) {
                    listener.onClick(this, BTN_OK);
                }
                break;
        }
    }
}
