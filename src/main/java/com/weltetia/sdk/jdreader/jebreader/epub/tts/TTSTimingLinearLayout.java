/*
 * Builds a row of TTSTimingLayout timer options from the minute values in R.array.TTSTimes and
 * keeps at most one of them active. The row is built, or rebuilt, only when
 * setInterfTTSTimingOnclick receives a non-null listener. For that reason setTimes, setLastAllTime
 * and setLastRemainTime take effect only if called before it. Given a clicked option,
 * processTimingSwitch resets the others, and setClickTime pushes countdown values into the
 * selected one.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

import java.util.ArrayList;
import java.util.List;

public class TTSTimingLinearLayout extends LinearLayout {

    /**
     * The option whose countdown is active, or null. It stays set when the same option is clicked
     * off again, because processTimingSwitch does nothing for the same index.
     */
    private TTSTimingLayout currentSelectedTimingLayout;

    private Context mContext;

    private TTSTimingLayout.InterfTTSTimingOnclick mInterfTTSTimingOnclick;

    private List<TTSTimingLayout> mTTSTimingLayoutList;

    private int[] times;

    //用户保存
    private long lastAllTime;

    private long lastRemainTime;

    public TTSTimingLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public TTSTimingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTTSTimingLayoutList = new ArrayList<>();
        mContext = context;
        times = context.getResources().getIntArray(R.array.TTSTimes);
    }

    /**
     * 本层TTSTimingLayout触发TTSTimingLinearLayout进行相关联动
     */
    public void processTimingSwitch(View v) {
        if (v != null) {
            // A non-null view is cast without a check, so it must be a TTSTimingLayout.
            TTSTimingLayout currentTTSTimingLayout = (TTSTimingLayout) v;

            if (currentSelectedTimingLayout == null) {
                currentSelectedTimingLayout = (TTSTimingLayout) v;
            } else if (currentSelectedTimingLayout.getIndex() != currentTTSTimingLayout.getIndex()) {

                for (TTSTimingLayout tmpTTSTimingLayout : mTTSTimingLayoutList) {
                    if (tmpTTSTimingLayout.getIndex() != currentTTSTimingLayout.getIndex()) {
                        tmpTTSTimingLayout.switchPanel(false);
                        tmpTTSTimingLayout.setIsTiming(false);
                        tmpTTSTimingLayout.setRemainTime(tmpTTSTimingLayout.getTime());
                    }
                }

                currentSelectedTimingLayout = (TTSTimingLayout) v;
            }

        } else {
            // A null view stops timing everywhere: each option returns to its idle panel with its
            // full duration, and the selection is cleared.
            if (mTTSTimingLayoutList != null && mTTSTimingLayoutList.size() > 0) {
                for (TTSTimingLayout tmpTTSTimingLayout : mTTSTimingLayoutList) {
                    tmpTTSTimingLayout.switchPanel(false);
                    tmpTTSTimingLayout.setIsTiming(false);
                    tmpTTSTimingLayout.setRemainTime(tmpTTSTimingLayout.getTime());
                    tmpTTSTimingLayout.setDefaultTime(tmpTTSTimingLayout.getTime(), tmpTTSTimingLayout.getTime());
                }
                currentSelectedTimingLayout = null;
            }
        }
    }

    /**
     * 用户单位点击反馈
     */
    public void setClickTime(long clickTime) {
        // Ignored while no option is selected. Example: clickTime 65000 is stored as remainTime
        // and shown as "01:05"; -1 is stored but leaves the text unchanged.
        if (currentSelectedTimingLayout != null) {
            currentSelectedTimingLayout.setRemainTime(clickTime);
            currentSelectedTimingLayout.setTimingTime(clickTime);
        }
    }


    private void loadTTSTimingLayouts(int[] times, TTSTimingLayout.InterfTTSTimingOnclick mInterfTTSTimingOnclick) {
        // Nothing is built for null or empty times or for a null listener.
        if (times == null || times.length == 0 || mInterfTTSTimingOnclick == null) {
            return;
        }
        TTSTimingLayout tmp;
        mTTSTimingLayoutList.clear();
        // Cleared here; generateTTSTimingLayout sets it again for an option restored from
        // lastAllTime.
        currentSelectedTimingLayout = null;
        for (int i = 0; i < times.length; i++) {
            // The array values are minutes, so 15 becomes 15 * 60 * 1000 = 900000 ms. Each
            // option's index is its position in the array.
            tmp = generateTTSTimingLayout(times[i] * 60 * 1000, i, getInterfTTSTimingOnclick());
            addView(tmp);
            mTTSTimingLayoutList.add(tmp);
        }
        changeTheme();
    }

    public void changeTheme() {
        if (mTTSTimingLayoutList == null || mTTSTimingLayoutList.size() == 0) {
            return;
        }
        // Night mode comes from the app-wide boolean preference stored under the key
        // "nigth_model".
        boolean isNightMode = SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model");
        for (TTSTimingLayout tmpTTSTimingLayout : mTTSTimingLayoutList) {
            tmpTTSTimingLayout.changeTheme(isNightMode);
        }
    }

    private TTSTimingLayout generateTTSTimingLayout(long time, int index, TTSTimingLayout.InterfTTSTimingOnclick mInterfTTSTimingOnclick) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Weight 1 with wrap_content gives each option an equal share of the spare width.
        lp.weight = 1;
        TTSTimingLayout tmp = new TTSTimingLayout(mContext);
        tmp.setIndex(index);

        // Only an option whose duration equals a non-zero lastAllTime is restored into timing with
        // lastRemainTime. If two array entries are equal, each match is marked and the last one
        // becomes the selection.
        if (lastAllTime != 0 && lastAllTime == time) {
            tmp.setDefaultTime(time, lastRemainTime);
            tmp.switchPanel(true);
            tmp.setIsTiming(true);
            currentSelectedTimingLayout = tmp;
        } else {
            tmp.setDefaultTime(time, time);
        }

        // The duration in milliseconds is kept as a Long tag on the view.
        tmp.setTag(Long.valueOf(time));
        tmp.setInterfTTSTimingOnclick(mInterfTTSTimingOnclick);
        tmp.setLayoutParams(lp);
        return tmp;
    }

    public TTSTimingLayout.InterfTTSTimingOnclick getInterfTTSTimingOnclick() {
        return mInterfTTSTimingOnclick;
    }

    public void setInterfTTSTimingOnclick(TTSTimingLayout.InterfTTSTimingOnclick mInterfTTSTimingOnclick) {
        this.mInterfTTSTimingOnclick = mInterfTTSTimingOnclick;
        if (this.mInterfTTSTimingOnclick != null) {
            // Old option views are removed first, so repeated calls don't stack up rows.
            this.removeAllViews();
            loadTTSTimingLayouts(getTimes(), this.mInterfTTSTimingOnclick);
        }
    }

    public int[] getTimes() {
        return times;
    }

    public void setTimes(int[] times) {
        this.times = times;
    }

    public long getLastAllTime() {
        return lastAllTime;
    }

    public void setLastAllTime(long lastAllTime) {
        this.lastAllTime = lastAllTime;
    }

    public long getLastRemainTime() {
        return lastRemainTime;
    }

    public void setLastRemainTime(long lastRemainTime) {
        this.lastRemainTime = lastRemainTime;
    }

    public TTSTimingLayout getCurrentSelectedTimingLayout() {
        return currentSelectedTimingLayout;
    }


    /**
     * Clears the restore values so the next build starts with every option idle.
     */
    public void reset(){
        setLastAllTime(0);
        setLastRemainTime(0);
    }
}
