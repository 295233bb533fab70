/*
 * Turns timestamps into display text, either relative to now or by calendar day, and parses date
 * strings back to epoch milliseconds. SimpleDateFormat and Calendar use the device's default time
 * zone and locale. formatTime accepts seconds and scales them to milliseconds before formatting.
 */
package com.weltetia.sdk.jdreader.common.base.utils;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示与解析。
 */
public class TimeFormat {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 相对时间：刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期 */
    public static String formatTimeByMiliSecond(Resources res, long millis) {
        // A future time gives a negative difference and falls into 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down: 119 seconds ago shows 1分钟前, and 23 h 59 min ago shows
            // 23小时前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 2 * DAY) {
            // 昨天 covers 24 to 48 hours by elapsed time, not by calendar date.
            return "昨天";
        } else if (diff < 30 * DAY) {
            // From 2 to 29 whole days the count is shown; 30 days or more switches to the absolute
            // date.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** 以秒为单位的相对时间 */
    public static String formatTime(Resources res, long seconds) {
        // Multiplying by 1000 turns a Unix time in seconds into the milliseconds the other method
        // expects.
        return formatTimeByMiliSecond(res, seconds * 1000);
    }

    /** 今天显示时分，今年显示月日，其余显示年月日 */
    public static String formatTime1(Resources res, long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // The year is compared first because DAY_OF_YEAR repeats each year; a future date within
        // the same year also shows as MM-dd.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
                return new SimpleDateFormat("HH:mm").format(then.getTime());
            }
            return new SimpleDateFormat("MM-dd").format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(then.getTime());
    }

    /** 解析 "yyyy-MM-dd HH:mm:ss"（或只有日期），失败返回 0 */
    public static long formatStringTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // The full date-time pattern is tried first; the date-only fallback gives local
            // midnight, and any other text returns 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim()).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(time.trim()).getTime();
            } catch (ParseException e1) {
                return 0;
            }
        }
    }

    /** 结束时间与当前时间相差是否至少一天 */
    public static boolean DateCompare(long endTime, long currentTime) {
        // Exactly 24 hours apart counts as a day; an end time already past gives a negative
        // difference and false.
        return endTime - currentTime >= DAY;
    }
}
