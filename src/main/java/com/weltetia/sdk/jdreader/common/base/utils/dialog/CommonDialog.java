/*
 * Builds and shows a styled Android dialog with an optional title, a message or custom body, and
 * up to two buttons, coloured for day or night. Builder collects texts, listeners and flags. Then
 * create() inflates the layout, hides unused parts, wires each button to its listener with the
 * dialog and the button constant, and hands over the toast flag. When that flag is set, show()
 * starts a three-second countdown that dismisses the dialog. dismiss() cancels and drops the
 * timer, so a later show() builds a fresh one.
 */
package com.weltetia.sdk.jdreader.common.base.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.R;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

public class CommonDialog extends Dialog {
    /**
     * Created on demand by show() for toast dialogs and reset to null by dismiss(), so each
     * showing after a dismiss gets a new countdown.
     */
    private CountDownTimer     timer;
    /**
     * When true, show() makes the dialog close itself after three seconds.
     */
    private boolean mIsToastDialog;

    /**
     * 3秒自动关闭对话框
     */
    public void initTimer(){
        // Runs 3000 ms with 1000 ms ticks; the ticks do nothing and only onFinish acts.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dialog may already have been dismissed when the countdown ends, so
                // isShowing() is checked first and any exception is printed rather than thrown.
                try {
                    if (isShowing()){
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public boolean ismIsToastDialog() {
        return mIsToastDialog;
    }

    public void setmIsToastDialog(boolean mIsToastDialog) {
        this.mIsToastDialog = mIsToastDialog;
    }

    @Override
    public void show() {
        super.show();
        // Checked after super.show(), so the countdown starts only if the dialog really became
        // visible and is a toast dialog.
        if (isShowing() && mIsToastDialog){
            if (timer == null){
                initTimer();
            }
            timer.start();
        }
    }

    @Override
    public void dismiss() {
        // The window closes first; the timer is then cancelled and nulled, so the next show()
        // creates a new one through initTimer().
        super.dismiss();
        try {
            if (timer != null){
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * theme is a style resource id; Builder.create() passes the common dialog style here.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        /**
         * Chooses the night drawables and text colours in create(); it defaults to false and
         * changes only through setNight.
         */
        private boolean isNight;
        /**
         * Copied onto the built dialog, making it close itself three seconds after show().
         */
        private boolean mIsToastDialog;
        /**
         * Defaults to true; together with the app-wide night setting it decides whether the grey
         * overlay is shown.
         */
        private boolean isNeedNight=true;

        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource must hold plain text, because the CharSequence from getText is cast to
            // String; the same holds for the other resource-id setters.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            // Used only when no message is set, because a message always takes the body's place.
            this.contentView = v;
            return this;
        }

        public boolean isNight() {
            return isNight;
        }

        /**
         * Not chainable, unlike the text setters, so call it as a separate statement before
         * create().
         */
        public void setNight(boolean isNight) {
            this.isNight = isNight;
        }

        public boolean isNeedNight() {
            return isNeedNight;
        }

        public void setIsNeedNight(boolean isNeedNight) {
            this.isNeedNight = isNeedNight;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // A null listener still shows the button but leaves its clicks unhandled.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(final int negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Create the custom Dialog
         */
        public CommonDialog create() {
            // Each call inflates a new layout and returns a new dialog, so one builder can create
            // several dialogs.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the mDialog with the custom Theme
            final CommonDialog mDialog = new CommonDialog(context,
                    R.style.common_dialog_style);
            // Touching outside never closes it; the back key keeps the Dialog default.
            mDialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(
                    R.layout.common_dialog_with_title_button, null);
            mDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //夜间模式
            layout.findViewById(R.id.dialog_ll)
                    .setBackgroundResource(
                            isNight?R.drawable.jd_custom_dialog_fillet_night:R.drawable.jd_custom_dialog_fillet);
            // Both divider lines take the same hairline colour for the chosen mode.
            layout.findViewById(R.id.horizon_line)
                    .setBackgroundResource(
                            isNight ? R.color.n_hariline : R.color.r_hariline);
            layout.findViewById(R.id.common_dialog_driver)
                    .setBackgroundResource(
                            isNight ? R.color.n_hariline : R.color.r_hariline);

            TextView myTextView = (TextView) layout
                    .findViewById(R.id.common_dialog_title_tv);
            //dialog弹出时灰色背景
            if (LocalUserSettingUtils.isNight()&&isNeedNight) {
                // Two separate switches are used: this overlay follows the app-wide night setting
                // from LocalUserSettingUtils, while the colours follow the builder's own isNight
                // flag. Setting isNeedNight to false suppresses the overlay even at night.
                layout.findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
            }
            // set the title
            if (title != null && !TextUtils.isEmpty(title)) {
                // The title row is shown only for non-empty text, since TextUtils.isEmpty also
                // treats null as empty; otherwise the row collapses.
                myTextView.setVisibility(View.VISIBLE);
                myTextView.setText(title);
                myTextView.setTextColor(
                        context.getResources().getColor(isNight ? R.color.n_text_main : R.color.black));
            } else {
                myTextView.setVisibility(View.GONE);
            }
            // With neither button, the whole button row and its divider are removed.
            if (positiveButtonText == null && negativeButtonText == null) {
                layout.findViewById(R.id.common_dialog_operation_btn_ll)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.common_dialog_driver).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                TextView confirm = ((TextView) layout.findViewById(R.id.common_dialog_button1));
                confirm.setText(positiveButtonText);
                // Enterprise builds use the enterprise colour by day and the main night text
                // colour at night; other builds use the personal colour by day and the night red
                // at night.
                if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                    confirm.setTextColor(context.getResources().getColor(isNight ? R.color.n_text_main : R.color.enterprise_color));
                } else {
                    confirm.setTextColor(context.getResources().getColor(isNight ? R.color.color_red_night : R.color.person_color));
                }
                if (positiveButtonClickListener != null) {
                    confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A click does not close the dialog by itself; the listener receives
                            // the dialog and must dismiss it when needed.
                            positiveButtonClickListener.onClick(mDialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.common_dialog_button1).setVisibility(
                        View.GONE);
                // The divider goes whenever either button is missing, e.g. with a positive button
                // only, button1 stays while button2 and the divider are hidden.
                layout.findViewById(R.id.common_dialog_driver).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_button2))
                        .setText(negativeButtonText);
                ((TextView) layout.findViewById(R.id.common_dialog_button2))
                        .setTextColor(
                                context.getResources().getColor(isNight ? R.color.n_text_main : R.color.black));
                // As with the positive button, a null listener leaves the visible button without a
                // click handler.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.common_dialog_button2))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(mDialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.common_dialog_button2).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.common_dialog_driver).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_content_tv))
                        .setText(message);
                ((TextView) layout.findViewById(R.id.common_dialog_content_tv))
                        .setTextColor(
                                context.getResources().getColor(isNight ? R.color.n_text_main : R.color.black));
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                RelativeLayout content = ((RelativeLayout) layout
                        .findViewById(R.id.content));
                // The container's existing children are cleared so the custom view replaces them;
                // a layout without that id leaves the body unchanged.
                if (content != null) {
                    content.removeAllViews();
                }
                if (content != null) {
                    content.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Installs the same inflated layout as the window content, now with texts, colours and
            // listeners applied.
            mDialog.setContentView(layout);
            // Passed last so that the dialog decides on show() whether to start its countdown.
            mDialog.setmIsToastDialog(mIsToastDialog);
            return mDialog;
        }

        /**
         * 有ToastDialog 的 MessageBuilder
         * @param context
         * @param isToastDialog
         */
        public Builder(Context context, boolean isToastDialog){
            // This is the only constructor, and its context serves inflation and every resource
            // lookup, including the resource-id setters.
            this.context = context;
            this.mIsToastDialog = isToastDialog;
        }

    }
}
