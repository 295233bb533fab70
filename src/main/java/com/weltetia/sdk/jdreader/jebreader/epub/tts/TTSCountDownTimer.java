/*
 * Wraps Android's CountDownTimer as a restartable countdown whose remaining time can be read back.
 * start checks its arguments, records total and remaining time, and runs the platform timer for
 * the remainder. Each tick rewrites remainTime and is passed to the listener, and finishing clears
 * the counting flag. cancelTimer stops the timer but keeps the stored times, while cancel also
 * zeroes them.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.os.CountDownTimer;

public class TTSCountDownTimer {
    private boolean isCounting;
    private long intervalTime;
    private long totalTime;//定时总时长
    private long remainTime;//定时剩余时长
    private CountDownTimer mCountDownTimer;

    private InterfCountDownTimerTODO mInterfCountDownTimerTODO;

    public interface InterfCountDownTimerTODO {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public TTSCountDownTimer(InterfCountDownTimerTODO to) {
        setInterfCountDownTimerTODO(to);
    }

    /**
     * @param totalTime    总时间
     * @param remainTime   剩余时间
     * @param intervalTime 回调间隔
     */
    public boolean start(long totalTime, long remainTime, long intervalTime) {
        // A call made while counting or with bad arguments returns the current flag and changes
        // nothing; the flag is true only if a countdown is already running.
        if (isCounting || totalTime <= 0 || intervalTime <= 0 || totalTime < intervalTime || mInterfCountDownTimerTODO == null) {
            return isCounting;
        }
        setTotalTime(totalTime);
        setRemainTime(remainTime);
        setIntervalTime(intervalTime);

        cancelTimer();
        // The countdown lasts remainTime, so start(60000, 20000, 1000) runs 20 seconds with ticks
        // about every second. If remainTime exceeds totalTime, neither branch runs, the timer
        // stays null and false is returned, though the times were already stored.
        if (totalTime == remainTime) {
            mCountDownTimer = factoryCountDownTimer(totalTime, intervalTime);
        } else if (totalTime > remainTime) {
            mCountDownTimer = factoryCountDownTimer(remainTime, intervalTime);
        }
        if (mCountDownTimer == null)
            return false;

        mCountDownTimer.start();
        setCounting(true);

        return getIsCounting();
    }

    private CountDownTimer factoryCountDownTimer(long totalTime, long intervalTime) {
        return new CountDownTimer(totalTime, intervalTime) {
            @Override public void onTick(long millisUntilFinished) {
                // Keeping remainTime current leaves a value from which a later start can resume
                // after cancelTimer.
                setRemainTime(millisUntilFinished);
                if (mInterfCountDownTimerTODO != null) {
                    mInterfCountDownTimerTODO.onTick(millisUntilFinished);
                }
            }

            @Override public void onFinish() {
                if (mInterfCountDownTimerTODO != null) {
                    // The flag is cleared only when a listener is set.
                    setCounting(false);
                    mInterfCountDownTimerTODO.onFinish();
                }
            }
        };
    }

    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        setCounting(false);
        setTotalTime(0);
        setRemainTime(0);
    }

    /**
     * Unlike cancel, leaves totalTime and remainTime as they were.
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            setCounting(false);
            mCountDownTimer.cancel();
            mCountDownTimer = null;

        }
    }

    public long getTotalTime() {
        return totalTime;
    }

    private void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    private void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public boolean getIsCounting() {
        return isCounting;
    }

    private void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    private void setInterfCountDownTimerTODO(InterfCountDownTimerTODO mInterfCountDownTimerTODO) {
        this.mInterfCountDownTimerTODO = mInterfCountDownTimerTODO;
    }

    public void setCounting(boolean counting) {
        isCounting = counting;
    }
}
