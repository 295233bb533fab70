/*
 * A reading-time reminder dialog. A caller feeds elapsed time into countTime, which adds up whole
 * minutes and shows the dialog once the total reaches the threshold picked by a stored index (45,
 * 90 or 120 minutes). The index is read from shared preferences at construction and by
 * resetNoticeTime, and any index outside 0..2, including the default 3, turns the reminder off.
 * Dismissing clears the minute count and forwards to the listener given to addOnDismissListener,
 * while OnShouldShowListence can veto a show. changeTheme restyles the views for night or day mode
 * on create and on each show.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

public class ReadNoticeDialog extends Dialog{

    /**
     * Returning false from shouldShow makes show() return without displaying anything.
     */
    public interface OnShouldShowListence{
        boolean shouldShow();
    }

    private int noticeTime;
    /**
     * Whole minutes counted since the last dismissal or since the reminder was found disabled.
     */
    private int countTime;
    private int[] noticeTimeArry;
    /**
     * Kept separately because onCreate installs its own dismiss listener, which forwards to this
     * one.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private OnShouldShowListence onShouldShowListence;

    public ReadNoticeDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ReadNoticeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ReadNoticeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void setOnShouldShowListence(OnShouldShowListence onShouldShowListence) {
        this.onShouldShowListence = onShouldShowListence;
    }

    /**
     * Every constructor runs this, so the index and thresholds exist before countTime is first
     * called.
     */
    private void init(){
        resetNoticeTime();
        getTimeArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        setContentView(R.layout.dialog_read_notice);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(onDismissListener!=null){
                    onDismissListener.onDismiss(dialog);
                }
                // Zeroing here means the next reminder needs another full threshold of minutes.
                countTime = 0;
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                changeTheme();
            }
        });
        // Themes the views right after inflation; the show listener repeats it so a mode switch
        // between shows takes effect.
        changeTheme();
    }

    /**
     * Replaces any earlier listener; only one forwarded listener is kept.
     */
    public void addOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void getTimeArray(){
        noticeTimeArry = new int[3];
        noticeTimeArry[0] = 45;
        noticeTimeArry[1] = 90;
        noticeTimeArry[2] = 120;
    }

    /**
     * time is in milliseconds and each call truncates on its own, so 90000 adds 1 minute and two
     * calls of 59000 add nothing. With index 0, the dialog shows once the sum reaches 45.
     */
    public void countTime(long time){
        countTime += (time/60000);
        // The count stays at zero while the reminder is off, so enabling it later starts from
        // scratch.
        if(noticeTime<0||noticeTime>=3){
            countTime = 0;
            return;
        }
        // The isShowing check prevents repeat shows; minutes keep adding up until dismissal clears
        // them.
        if(countTime>= noticeTimeArry[noticeTime]&&!isShowing()){
            show();
        }
    }

    @Override
    public void show() {
        if(onShouldShowListence!=null&&!onShouldShowListence.shouldShow()){
            return;
        }
        // An exception from super.show is printed and swallowed; the count is untouched, so a
        // later countTime call tries again.
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void changeTheme() {
        boolean isNightMode = SharedPreferencesUtils.getInstance().getBoolean(getContext(), "nigth_model", false);
        // Before setContentView the views are absent, so a call made that early does nothing.
        if (findViewById(R.id.lin_content) != null) {
            if (isNightMode) {
                findViewById(R.id.lin_content).setBackgroundResource(R.drawable.jd_custom_dialog_fillet_night);
                findViewById(R.id.text_close).setBackgroundResource(R.drawable.jd_custom_dialog_bottom_btn_night);
                findViewById(R.id.viewline).setBackgroundResource(R.color.night_line);
                TextView textView_ok = (TextView) findViewById(R.id.text_close);
                // Enterprise builds give the close button the enterprise color in both modes.
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    textView_ok.setTextColor(getContext().getResources().getColor(R.color.enterprise_color));
                } else {
                    textView_ok.setTextColor(getContext().getResources().getColor(R.color.night_red));
                }
                ((TextView) findViewById(R.id.text_title)).setTextColor(getContext().getResources().getColor(R.color.night_black));
                ((TextView) findViewById(R.id.text_content)).setTextColor(getContext().getResources().getColor(R.color.night_black));
            } else {
                findViewById(R.id.lin_content).setBackgroundResource(R.drawable.jd_custom_dialog_fillet);
                findViewById(R.id.text_close).setBackgroundResource(R.drawable.jd_custom_dialog_bottom_btn);
                findViewById(R.id.viewline).setBackgroundResource(R.color.grayline);
                TextView textView_ok = (TextView) findViewById(R.id.text_close);
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    textView_ok.setTextColor(getContext().getResources().getColor(R.color.enterprise_color));
                } else {
                    textView_ok.setTextColor(getContext().getResources().getColor(R.color.day_red));
                }
                ((TextView) findViewById(R.id.text_title)).setTextColor(getContext().getResources().getColor(R.color.black));
                ((TextView) findViewById(R.id.text_content)).setTextColor(getContext().getResources().getColor(R.color.black));
            }
        }
    }

    public void resetNoticeTime(){
        // Call this after the stored index changes; the default 3 is out of range and keeps
        // reminders off.
        noticeTime = SharedPreferencesUtils.getInstance().getInt(getContext(), SharedPreferencesConstant.READ_NOTICE_TIME,3);
    }

}
