/*
 * Formats the current time as a 14-digit timestamp, parses strings into Date with a pattern the
 * caller gives, counts whole minutes between two times with wrap-around past midnight, and shows a
 * count of seconds as mm:ss or hh:mm:ss. formatDuration uses formatOneAndZero to pad each field to
 * two digits.
 */
package com.torravel.shanduo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * Shared formatter used by currentTimestamp; its pattern gives year through seconds as 14
     * digits in the default time zone.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 获取当前时间戳（字符串）
     *
     * @return 当前时间戳（字符串）
     */
    public static String currentTimestamp() {
        Date now = new Date(System.currentTimeMillis());
        return timestampFormat.format(now);
    }

    /**
     * 转换为Date
     *
     * @param pattern 传入格式化如：yyyyMMddHHmm或yyyy-MM-dd_HH:mm:ss
     */
    public static Date parseDate(String datestr, String pattern) {
        Date datetime;
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            // A ParseException gives null instead of throwing, so callers must null-check the
            // result.
            datetime = df.parse(datestr);
        } catch (ParseException e) {
            datetime = null;
        }
        return datetime;
    }

    /**
     * 两个时间的分钟差，d2早于d1时按跨天计算
     */
    public static long minutesBetween(Date d1, Date d2) {
        long milli = 0L;
        if (d1 == null || d2 == null) return milli;
        if (d2.getTime() >= d1.getTime()) {
            milli = d2.getTime() - d1.getTime();
        } else if (d2.getTime() < d1.getTime()) {
            long DAY = 24 * 60 * 60 * 1000;
            // An earlier d2 is taken as the next day: d1 at 23:50 and d2 at 00:10 on the same date
            // give 00:10 + 24 h - 23:50 = 20 minutes.
            milli = d2.getTime() + DAY - d1.getTime();
        }
        // Integer division drops partial minutes, so 90 seconds gives 1; if d2 is more than a day
        // earlier the sum is negative and abs keeps only its size.
        milli = Math.abs(milli) / (60 * 1000);
        return milli;
    }

    /**
     * 传入秒数格式化显示时间
     */
    public static String formatDuration(int second) {
        String result = "";
        if (second <= 0) {
            return "00:00";
        }
        int min = second / 60;
        if (min < 60) {
            result = formatOneAndZero(min) + ":" + formatOneAndZero(second % 60);
        } else {
            int hour = min / 60;
            // For example 3725 seconds gives 62 minutes, then 1 hour, 2 minutes and 5 seconds, so
            // "01:02:05"; 360000 seconds is 100 hours and is capped at "99:59:59".
            if (hour > 99) return "99:59:59";
            min = min % 60;
            result = formatOneAndZero(hour) + ":" + formatOneAndZero(min) + ":" + formatOneAndZero(second - (hour * 3600) - (min * 60));
        }
        return result;
    }

    //补零显示
    public static String formatOneAndZero(int num) {
        // Only 0 to 9 get a leading zero; a negative value such as -5 comes back as "-5".
        if ((num >= 0) && (num < 10))
            return "0" + Integer.toString(num);
        else
            return (num+"");
    }
}
