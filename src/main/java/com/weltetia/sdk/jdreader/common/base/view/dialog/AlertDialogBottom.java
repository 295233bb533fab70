/*
 * Shows a confirmation dialog anchored to the bottom of the screen. Each constructor stores the
 * type, texts and listener and moves the window to the bottom. onCreate then inflates the layout,
 * binds the views, fills them and attaches listeners, in that order. The type picks the icon and,
 * for DELETE_BTN, replaces the button row with one tappable area. Taps reach the
 * DialogClickListener as 0 for cancel and 1 for confirm or that area. The night setting and the
 * application's version status change an overlay and the cancel button background.
 */
package com.weltetia.sdk.jdreader.common.base.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class AlertDialogBottom extends AlertDialogBase implements View.OnClickListener {
    /**
     * Filled only by the first constructor; the second leaves it null, which initTextInfo treats
     * as empty.
     */
    private SpannableStringBuilder spanabletitle;

    public AlertDialogBottom(Context context, int type, SpannableStringBuilder spannableTitle, String message1,
                             String cancelStr, String confirmStr, DialogClickListener listener) {
        super(context);
        //默认的显示position是center，这里设置了bottom 因为默认不需要setpadding
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // this.type is the field declared in this class, the one initTextInfo reads; its = 0
        // initializer runs before this constructor body, so this assignment wins.
        this.type = type;
        this.spanabletitle = spannableTitle;
        this.message1 = message1;
        this.cancelStr = cancelStr;
        this.confirmStr = confirmStr;
        this.listener = listener;
    }

    /**
     * Same setup with a plain String title, leaving spanabletitle null.
     */
    public AlertDialogBottom(Context context, int type, String title, String message1,
                             String cancelStr, String confirmStr, DialogClickListener listener) {
        super(context);
        //默认的显示position是center，这里设置了bottom 因为默认不需要setpadding
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        this.type = type;
        this.title = title;
        this.message1 = message1;
        this.cancelStr = cancelStr;
        this.confirmStr = confirmStr;
        this.listener = listener;
    }

    //对应属性
    private TextView mTitleTextView, mMessageTextView, mCancelTextView, mConfirmTextView;
    private RelativeLayout mBottom_dialog_rl;

    private ImageView mIconImageView;
    private LinearLayout mll_bottom_btn;

    //默认类型为0，显示正常的加载状态
    private int type = 0;
    //0 comment,1 delete,2 delet_info,3 alert_info,4 add_bookshelf
    public static int COMMENT = 0, DELETE_BTN = 1, DELET_INFO = 2, ALERT_INFO = 3, ADD_BOOKSHELF = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initView looks views up in it, and initTextInfo and
        // initListener both use the views that initView binds.
        setContentView(R.layout.dialog_bottom);
        initView();
        initTextInfo();
        initListener();
        if (getWindow() != null) {
            // Full width with content height makes the bottom-anchored window span its parent's
            // width.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.bottom_title);
        mMessageTextView = (TextView) findViewById(R.id.bottom_message);
        mCancelTextView = (TextView) findViewById(R.id.bottom_cancel);
        mConfirmTextView = (TextView) findViewById(R.id.bottom_confirm);
        mTitleTextView = (TextView) findViewById(R.id.bottom_title);
        mIconImageView = (ImageView) findViewById(R.id.bottom_icon);
        mll_bottom_btn = (LinearLayout) findViewById(R.id.bottom_btn);
        mBottom_dialog_rl = (RelativeLayout) findViewById(R.id.dialog_bottom_rl);
        if (LocalUserSettingUtils.isNight()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }


    private void initTextInfo() {
        //设置icon显示
        if (type == DELET_INFO) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageResource(R.mipmap.action_icon_delete);
        } else if (type == ALERT_INFO) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageResource(R.mipmap.action_icon_wrong);
        } else if (type == DELETE_BTN) {
            // DELETE_BTN hides the buttons and message and makes the root layout the click target,
            // which onClick reports as 1.
            mIconImageView.setVisibility(View.VISIBLE);
            mll_bottom_btn.setVisibility(View.GONE);
            mMessageTextView.setVisibility(View.GONE);
            mMessageTextView.setText(context.getString(R.string.delete));
            mBottom_dialog_rl.setOnClickListener(this);
            mIconImageView.setImageResource(R.mipmap.bar_icon_delete);
        } else if (type == ADD_BOOKSHELF) {
            mIconImageView.setVisibility(View.VISIBLE);
            mIconImageView.setImageResource(R.mipmap.add_bookshelf);
        } else {
            // COMMENT and any type value not listed above land here and show no icon.
            mIconImageView.setVisibility(View.GONE);
        }


        //标题默认不设置
        mTitleTextView.setVisibility(View.GONE);
        // When both title sources are non-empty, spanabletitle is applied second and its text
        // wins.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(spanabletitle)) {
            mTitleTextView.setText(spanabletitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        // This check runs after the type branch, so for DELETE_BTN a non-empty message1 shows the
        // message view again with message1 in place of the delete text.
        if (!TextUtils.isEmpty(message1)) {
            mMessageTextView.setText(message1);
            mMessageTextView.setVisibility(View.VISIBLE);
        } else {
            mMessageTextView.setVisibility(View.GONE);
        }

        // Null or empty button strings leave the text from the layout in place.
        if (!TextUtils.isEmpty(cancelStr)) {
            mCancelTextView.setText(cancelStr);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            mConfirmTextView.setText(confirmStr);
        }
        // The cancel button gets a blue-bordered background for the enterprise version status and
        // a red-bordered one otherwise; both buttons are then passed to the theme helpers.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            mCancelTextView.setBackgroundResource(R.drawable.btn_blue_board_selector);
        } else {
            mCancelTextView.setBackgroundResource(R.drawable.btn_red_board_selector);
        }
        JDThemeStyleUtils.checkViewBGStyle(mConfirmTextView);
        JDThemeStyleUtils.checkTextViewStyle(mCancelTextView);
    }


    private void initListener() {
        mCancelTextView.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
    }


    @Override
    public void show() {
        if (getWindow() != null) {
            // Set before super.show() so this showing uses the animation.
            getWindow().setWindowAnimations(com.weltetia.sdk.jdreader.common.R.style.dialogAnim);     //添加动画
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing; nothing in this class dismisses the dialog, and
        // the listener receives it as its first argument.
        if (listener != null) {
            if (v.getId() == R.id.bottom_cancel) {
                listener.onClick(this, 0);
            } else if (v.getId() == R.id.bottom_confirm) {
                listener.onClick(this, 1);
            } else if (v.getId() == R.id.dialog_bottom_rl) {
                listener.onClick(this, 1);
            }
        }
    }

}
