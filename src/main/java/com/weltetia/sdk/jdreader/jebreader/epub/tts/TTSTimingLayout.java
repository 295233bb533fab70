/*
 * A clickable timer option view that inflates R.layout.tts_timing into itself. It shows either the
 * option's full-duration label or, while timing, a panel with the remaining time as mm:ss. A click
 * flips isTiming, swaps the panel with switchPanel and then passes the view to the registered
 * InterfTTSTimingOnclick; TTSTimingLinearLayout uses that callback to keep only one option active.
 * time holds the full duration and remainTime the countdown, both in milliseconds, and leaving
 * timing mode restores remainTime to time.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.jebreader.R;

public class TTSTimingLayout extends RelativeLayout implements View.OnClickListener {

    private TextView txtTimingTag;
    private TextView txtTimingShowTime;
    private long time;

    private boolean isTiming;

    public void setTime(long time) {
        this.time = time;
    }

    private InterfTTSTimingOnclick mInterfTTSTimingOnclick;
    private LinearLayout showTimeLayout;
    /**
     * Position in the parent row; TTSTimingLinearLayout compares indexes to tell options apart.
     */
    private int index;
    private TextView txtTimingStartTag;
    private LinearLayout ttsTiminglin;

    private ImageView ttsTimingIconTag;
    private long remainTime;

    public TTSTimingLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public TTSTimingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
    }

    public TTSTimingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tts_timing, this, true);
        txtTimingTag = (TextView) findViewById(R.id.tts_timing_ready_tag);
        txtTimingShowTime = (TextView) findViewById(R.id.tts_timing_start_show_time);
        ttsTimingIconTag = (ImageView) findViewById(R.id.tts_timing_icon_tag);
        txtTimingStartTag = (TextView) findViewById(R.id.tts_timing_start_tag);
        ttsTiminglin = (LinearLayout) findViewById(R.id.tts_timing_lin);
        showTimeLayout = (LinearLayout) findViewById(R.id.tts_timing_show_time_linearlayout);
        // The view starts in the idle look: duration label shown, countdown panel hidden.
        txtTimingTag.setVisibility(View.VISIBLE);
        showTimeLayout.setVisibility(View.GONE);
        this.setOnClickListener(this);
    }

    public void setDefaultTime(long time, long remainTime) {
        // A duration of zero or less is ignored entirely, leaving fields and texts unchanged. A
        // remaining time of zero or less falls back to the full time. Example: time 1800000 with
        // remainTime 600000 gives the labels "30分钟" and the countdown "10:00"; remainTime 0 gives
        // "30:00".
        if (time > 0) {
            setTime(time);
            if (remainTime > 0) {
                setRemainTime(remainTime);
            } else {
                // Reassigning the parameter makes the time == remainTime branch below show the
                // full duration.
                remainTime = time;
                setRemainTime(time);
            }
            txtTimingTag.setText(TTSUtil.convertDefaultTime(time));
            txtTimingStartTag.setText(TTSUtil.convertDefaultTime(time));

            if (time == remainTime) {
                txtTimingShowTime.setText(TTSUtil.convertToShowTime(time));
            }else if(time >remainTime){
                txtTimingShowTime.setText(TTSUtil.convertToShowTime(remainTime));
            }
        }
    }

    public long getTime() {
        return time;
    }

    public void setTimingTime(long millSecond) {
        // -1 means no value and leaves the text alone. Only the text changes here, not the
        // remainTime field.
        if (millSecond != -1) {
            txtTimingShowTime.setText(TTSUtil.convertToShowTime(millSecond));
        }
    }

    public boolean isTiming() {
        return isTiming;
    }

    public void setIsTiming(boolean isTiming) {
        this.isTiming = isTiming;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface InterfTTSTimingOnclick {
        void onclick(View view);
    }

    public void setInterfTTSTimingOnclick(InterfTTSTimingOnclick mInterfTTSTimingOnclick) {
        this.mInterfTTSTimingOnclick = mInterfTTSTimingOnclick;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void switchPanel(boolean isTimingStatus) {
        // Entering timing only swaps visibility and keeps whatever countdown text is already
        // shown.
        if (isTimingStatus) {
            txtTimingTag.setVisibility(View.GONE);
            showTimeLayout.setVisibility(View.VISIBLE);
        } else {
            // Leaving timing discards a partly used countdown: remainTime and the texts go back to
            // the full duration, so 12:30 left of 30 minutes shows 30:00 again.
            if (getRemainTime() != getTime()) {
                setRemainTime(getTime());
                setDefaultTime(getTime(), getTime());
            }
            txtTimingTag.setVisibility(View.VISIBLE);
            showTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The state is toggled before the listener runs, so the listener sees the new isTiming
        // value and the panel already switched.
        isTiming = !isTiming;
        switchPanel(isTiming);
        if (mInterfTTSTimingOnclick != null) {
            mInterfTTSTimingOnclick.onclick(v);
        }
    }

    public void changeTheme(boolean isNightMode) {
        if (isNightMode) {
            txtTimingTag.setTextColor(getResources().getColor(R.color.night_black));
            txtTimingShowTime.setTextColor(getResources().getColor(R.color.night_red));
            txtTimingStartTag.setTextColor(getResources().getColor(R.color.night_red));
            // The background is the same in both modes; only the text and icon colours change.
            ttsTiminglin.setBackgroundResource(R.drawable.shape_conner_tts_timing_bg);
            // The icon tint is read from the application's resources rather than this view's.
            ttsTimingIconTag.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.night_red));
        } else {
            txtTimingTag.setTextColor(getResources().getColor(R.color.black));
            txtTimingShowTime.setTextColor(getResources().getColor(R.color.day_red));
            txtTimingStartTag.setTextColor(getResources().getColor(R.color.day_red));
            ttsTiminglin.setBackgroundResource(R.drawable.shape_conner_tts_timing_bg);
            ttsTimingIconTag.setColorFilter(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(com.weltetia.sdk.jdreader.common.R.color.day_red));
        }


    }
}
