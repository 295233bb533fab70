package com.weltetia.sdk.jdreader.common.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。
 */
public class DateUtil {

    /** time 是否在 baseTime 之后的某一天（按自然日比较） */
    public static boolean isDayAfter(long time, long baseTime) {
        return startOfDay(time) > startOfDay(baseTime);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String transferLongToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** 解析 "yyyy-MM-dd HH:mm:ss"，失败返回 null */
    public static Date parseDatetime(String datetime) {
        if (datetime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** 格式化为 "yyyy-MM-dd HH:mm"，null 返回空串 */
    public static String formatDatetimeWithoutS(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
