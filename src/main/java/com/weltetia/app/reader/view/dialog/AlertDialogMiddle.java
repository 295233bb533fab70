/*
 * Shows a message dialog from the dialog_middle layout, with up to two message lines and a type
 * code that selects one of several variants. Fields inherited from AlertDialogBase carry the
 * constructor arguments into onCreate. onCreate looks up views and applies edition and night
 * styling, fills the texts, adjusts layout for the type, and wires the buttons. MONTH_READ_FALSE
 * and MONTH_READ_TRUE show a tip image and leave only the confirm button. SIGN_IN adds a check
 * icon. COMMOMDIALOG, or any other value, keeps the plain two-button form. A click is forwarded to
 * the listener as BTN_CANCEL or BTN_OK.
 */
package com.weltetia.app.reader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.base.view.dialog.DialogClickListener;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class AlertDialogMiddle extends AlertDialogBase implements View.OnClickListener {

    private TextView mCancelTextView;
    private TextView mConfirmTextView;
    private TextView mMessage1TextView;
    private TextView mMessage2TextView;
    private TextView mTitleTextView;

    private ImageView mSignImageView;
    private ImageView mTipsMonthImageView;

    /**
     * The type codes are compared with the stored type in initTextInfo; the BTN codes are passed
     * to the listener. COMMOMDIALOG and BTN_CANCEL share 0 but are never compared with each other.
     */
    public static int COMMOMDIALOG = 0;
    public static int SIGN_IN = 1;
    public static int MONTH_READ_FALSE = 2;
    public static int MONTH_READ_TRUE = 3;
    public static int BTN_CANCEL = 0;
    public static int BTN_OK = 1;

    // ID 为对话框类型：COMMOMDIALOG、SIGN_IN（显示√）、MONTH_READ_FALSE、MONTH_READ_TRUE
    public AlertDialogMiddle(Context context, int ID, String title, String message1, String message2, String cancel, String confirm, DialogClickListener listener) {
        super(context);
        this.context = context.getApplicationContext();
        // The ID is kept in the inherited type field and read only when the texts are filled in.
        this.type = ID;
        this.title = title;
        this.message1 = message1;
        this.message2 = message2;
        this.listener = listener;
        this.cancelStr = cancel;
        this.confirmStr = confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_middle);

        // This order is required: initTextInfo and initListener dereference the views found in
        // initView.
        initView();
        initTextInfo();
        initListener();

    }

    private void initView() {
        mMessage1TextView = (TextView) findViewById(R.id.middle_message1);
        mMessage2TextView = (TextView) findViewById(R.id.middle_message2);
        mTitleTextView = (TextView) findViewById(R.id.middle_title);
        mCancelTextView = (TextView) findViewById(R.id.middle_cancel);
        mConfirmTextView = (TextView) findViewById(R.id.middle_confirm);
        mSignImageView = (ImageView) findViewById(R.id.sign_ok);
        mTipsMonthImageView = (ImageView) findViewById(R.id.tips_month_read);
        // The consumer edition uses the default right-corner selector and other editions the blue
        // one; the type branches below may replace this.
        if (LauncherActivity.VERSION_CONSUMER == JDReadApplicationLike.getInstance().getVersionStatus()) {
            mConfirmTextView.setBackgroundResource(R.drawable.right_corner_selector);
        } else {
            mConfirmTextView.setBackgroundResource(R.drawable.right_corner_blue_selector);
        }
        // The night-mode gray layer is shown or hidden to match the current setting.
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

        // Each message line is made visible only when it has text, so a dialog can show zero, one
        // or two lines.
        if (message1 != null && !"".equals(message1)) {
            mMessage1TextView.setText(message1);
            mMessage1TextView.setVisibility(View.VISIBLE);
        }

        if (message2 != null && !"".equals(message2)) {
            mMessage2TextView.setText(message2);
            mMessage2TextView.setVisibility(View.VISIBLE);
        }

        // Empty or null labels keep the layout's default button text.
        if (cancelStr != null && !"".equals(cancelStr)) {
            mCancelTextView.setText(cancelStr);
        }

        if (confirmStr != null && !"".equals(confirmStr)) {
            mConfirmTextView.setText(confirmStr);
        }

        // This runs after the labels are set, so per-type styling overrides the background chosen
        // in initView.
        if (type == MONTH_READ_FALSE) {
            mTipsMonthImageView.setImageResource(R.mipmap.tips_stop);
            mTipsMonthImageView.setVisibility(View.VISIBLE);
            // With cancel hidden, confirm is the only action. It gets white text on the
            // edition-colored background, picked by the same rule as initView.
            mCancelTextView.setVisibility(View.GONE);
            mConfirmTextView.setTextColor(context.getResources().getColor(R.color.white));
            if (LauncherActivity.VERSION_CONSUMER == JDReadApplicationLike.getInstance().getVersionStatus()) {
                mConfirmTextView.setBackgroundResource(R.drawable.right_corner_selector);
            } else {
                mConfirmTextView.setBackgroundResource(R.drawable.right_corner_blue_selector);
            }
        } else if (type == MONTH_READ_TRUE) {
            mTipsMonthImageView.setImageResource(R.mipmap.tips_using);
            mTipsMonthImageView.setVisibility(View.VISIBLE);
            mCancelTextView.setVisibility(View.GONE);
            // The in-use variant uses a white bottom-corner confirm button, then lets the theme
            // helper restyle its text.
            mConfirmTextView.setBackgroundResource(R.drawable.bottom_corner_white_selector);
            JDThemeStyleUtils.checkTextViewStyle(mConfirmTextView);
        } else if (type == SIGN_IN) {
            // The sign-in variant keeps both buttons and only adds the check icon.
            mSignImageView.setImageResource(R.mipmap.action_icon_right);
            mSignImageView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mCancelTextView.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored; this method does not dismiss the dialog
        // itself.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.middle_cancel:
                listener.onClick(this, BTN_CANCEL);
                break;
            case R.id.middle_confirm:
                listener.onClick(this, BTN_OK);
                break;
        }
    }
}
