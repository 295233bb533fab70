/*
 * Formats and parses dates and turns a past time into a relative label for comments. timeDiffText
 * chooses the label from the minute and hour differences together with whichDay, which sorts a
 * date into today, yesterday or earlier using local midnight. showTimeText and timeTransfer feed
 * it the current time and a date parsed from "yyyy-MM-dd HH:mm:ss" text. Every format or parse
 * builds a new SimpleDateFormat in the default locale and time zone.
 */
package com.weltetia.app.reader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommentDateUtils
{
    //--- 日期模式 ---
    public final static String YMD = "yyyyMMdd";
    public final static String YMD_BREAK = "yyyy-MM-dd";
    public final static String YMDHMS = "yyyyMMddHHmmss";
    public final static String YMDHMS_BREAK = "yyyy-MM-dd HH:mm:ss";
    public final static String YMDHMS_BREAK_HALF = "yyyy-MM-dd HH:mm";
    public final static String HS = "HH:mm";
    public final static String YMD_YEAR = "yyyy";
    //--- 时间差常量 ---
    public final static int CAL_DAYS = 24 * 60 * 60 * 1000;//天
    public final static int CAL_HOURS = 60 * 60 * 1000;//小时
    public final static int CAL_MINUTES = 60 * 1000;//分钟

    /**
     * 取得当前日期指定格式文本
     *
     * @param pattern
     * @return
     */
    public static String getNowDateText(String pattern)
    {

        return getSimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 格式化日期
     *
     * @param date    日期对象
     * @param pattern 日期格式
     * @return
     */
    public static String getDateText(Date date, String pattern)
    {

        return getSimpleDateFormat(pattern).format(date);
    }

    /**
     * 转换文本为日期
     *
     * @param text    日期文本
     * @param pattern 日期格式
     * @return
     */
    public static Date getDate(String text, String pattern) throws ParseException
    {

        // This throws ParseException when the text does not match the pattern.
        return getSimpleDateFormat(pattern).parse(text);
    }

    private static SimpleDateFormat getSimpleDateFormat(String pattern)
    {

        // A new instance is made per call because SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern);
    }

    public static Long getTime(Date date)
    {

        return date.getTime();
    }

    public static int calDiffs(Date fromDate, Date toDate, int diffType)
    {

        Long left = getTime(fromDate);
        Long right = getTime(toDate);
        // The division truncates toward zero: 10:00 to 11:59 with CAL_HOURS gives 1, and a
        // fromDate later than toDate gives zero or a negative count.
        return (int) ((right - left) / diffType);
    }

    public static String timeDiffText(Date fromDate, Date toDate)
    {

        int minutesDiff = calDiffs(fromDate, toDate, CommentDateUtils.CAL_MINUTES);
        String showText = "";
        // Anything under a full minute counts as 0. A fromDate a minute or more after toDate is
        // negative and takes the next branch.
        if (minutesDiff == 0)
        {
            showText = "刚刚" + " " + getDateText(fromDate, CommentDateUtils.HS);
        }
        else if (minutesDiff < 60)
        {
            // For example, a time 45 minutes ago at 09:15 shows "45分钟前 09:15".
            showText = minutesDiff + "分钟前" + " " + getDateText(fromDate, CommentDateUtils.HS);
        }
        else
        {

            int hourDiff = calDiffs(fromDate, toDate, CommentDateUtils.CAL_HOURS);
            // whichDay compares with the current clock, not with toDate. A time 23 hours back can
            // fall on yesterday; then whichDay returns 2, and the hourDiff < 48 test picks "昨天".
            if (hourDiff < 24 && CommentDateUtils.whichDay(fromDate) == 1)
            {
                showText = "今天" + " " + getDateText(fromDate, CommentDateUtils.HS);
            }
             else if (hourDiff < 48 && CommentDateUtils.whichDay(fromDate) == 2)
            {
                showText = "昨天" + " " + getDateText(fromDate, CommentDateUtils.HS);
            }
            else
            {
                // Older times, and any time whose day test fails, show only the date.
                showText = getDateText(fromDate, CommentDateUtils.YMD_BREAK);
            }
        }
        return showText;
    }

    public static String showTimeText(Date fromDate)
    {

        return CommentDateUtils.timeDiffText(fromDate, new Date());
    }

    /**
     * 是否为今天
     *
     * @param inputJudgeDate
     * @return
     */
    public static boolean isToday(final Date inputJudgeDate)
    {
        boolean flag = false;
        // 获取当前系统时间
        String todayStr = getDateText(new Date(), CommentDateUtils.YMD_BREAK);
        String endTime = getDateText(inputJudgeDate, CommentDateUtils.YMD_BREAK);
        if (todayStr.equals(endTime))
        {// 说明是当天
            flag = true;
        }
        return flag;
    }

    public static int whichDay(final Date inputJudgeDate)
    {
        // 1 means today, 2 means yesterday, and 3, the default, means anything else.
        int flag = 3;
        Calendar todayCal = Calendar.getInstance();
        int year = todayCal.get(Calendar.YEAR);
        int month = todayCal.get(Calendar.MONTH);
        int day = todayCal.get(Calendar.DAY_OF_MONTH);

        // Milliseconds are not cleared, so this midnight keeps the current millisecond value.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.YEAR, year);
        todayStart.set(Calendar.MONTH, month);
        todayStart.set(Calendar.DAY_OF_MONTH, day);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.YEAR, year);
        todayEnd.set(Calendar.MONTH, month);
        // todayEnd actually holds yesterday's midnight. On the 1st, day 0 relies on the lenient
        // Calendar rolling back to the previous month's last day.
        todayEnd.set(Calendar.DAY_OF_MONTH, day - 1);
        todayEnd.set(Calendar.HOUR_OF_DAY, 0);
        todayEnd.set(Calendar.MINUTE, 0);
        todayEnd.set(Calendar.SECOND, 0);

        Calendar date = Calendar.getInstance();
        date.setTime(inputJudgeDate);
        // after and before are strict, so a date exactly on either boundary stays 3.
        if (date.after(todayStart))
        {// 说明是当天
            flag = 1;
        }
        else if(date.before(todayStart) && date.after(todayEnd)) {
            // 昨天
            flag = 2;
        }
        return flag;
    }

    public static String timeTransfer(String time) throws ParseException
    {
        Date fromDate = CommentDateUtils.getDate(time, CommentDateUtils.YMDHMS_BREAK);
        return CommentDateUtils.showTimeText(fromDate);
    }

    public static void main(String[] args)  throws ParseException
    {
        // This is a sample run that prints the label for a fixed timestamp measured against the
        // current time.
        Date fromDate = CommentDateUtils.getDate("2017-07-24 23:50:53", CommentDateUtils.YMDHMS_BREAK);
        System.out.println(CommentDateUtils.showTimeText(fromDate));
    }

}
