/*
 * Shared helpers for emptiness checks across strings, arrays, collections and Android sparse
 * containers, for stream copying, UUIDs and Chinese-character detection, and for turning
 * timestamps into short relative labels. formatRelativeDate depends on the static TIME_ZONE and
 * DATE_TIME_FORMAT fields, which are set up when the class loads and so before any method runs.
 * Both time formatters compare against the current clock, so their output depends on the moment of
 * the call.
 */
package com.torravel.shanduo.util;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Also true for the four-character text "null", such as String.valueOf gives for a null
     * reference.
     */
    public static boolean isEmptyString(@Nullable String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * True for null, an empty string, a zero-length array of any component type, or an empty
     * Collection, Map or sparse container; any other object, numbers included, gives false.
     */
    public static boolean isEmpty(final Object pVal) {
        if (pVal == null) {
            return true;
        }
        if (pVal instanceof String && pVal.toString().length() == 0) {
            return true;
        }
        if (pVal.getClass().isArray() && Array.getLength(pVal) == 0) {
            return true;
        }
        if (pVal instanceof Collection && ((Collection) pVal).isEmpty()) {
            return true;
        }
        if (pVal instanceof Map && ((Map) pVal).isEmpty()) {
            return true;
        }
        if (pVal instanceof SparseArray && ((SparseArray) pVal).size() == 0) {
            return true;
        }
        if (pVal instanceof SparseBooleanArray && ((SparseBooleanArray) pVal).size() == 0) {
            return true;
        }
        if (pVal instanceof SparseIntArray && ((SparseIntArray) pVal).size() == 0) {
            return true;
        }
        // SparseLongArray exists only from API 18, so the version test comes first and
        // short-circuits on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && pVal instanceof SparseLongArray
                && ((SparseLongArray) pVal).size() == 0;
    }


    /**
     * The caller keeps the input stream: it is read to its end but not closed.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        out.close();
        return out.toByteArray();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, writing only the len bytes each read
        // filled; neither stream is flushed or closed here.
        byte[] tmp = new byte[4096];
        while (true) {
            int len = in.read(tmp);
            if (len == -1) {
                break;
            }
            out.write(tmp, 0, len);
        }
    }

    /**
     * 通过传入的毫秒数返回"刚刚"、当天的时分或月日时分
     */
    public static String formatTimeAgo(Long msTime) {
        // Differences under one minute, including timestamps in the future, give the just-now
        // label; a null argument fails here on unboxing, outside the try.
        if (System.currentTimeMillis() - msTime < 60 * 1000) {
            return "刚刚";
        } else {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String time;
            String date;
            try {
                Date d = new Date();
                d.setTime(msTime);
                String str = format.format(d);
                // In the yyyy-MM-dd HH:mm:ss layout, characters 11 to 16 are HH:mm and characters
                // 5 to 16 are MM-dd HH:mm.
                time = str.substring(11, 16);
                date = str.substring(5, 16);
            } catch (Exception e) {
                return "";
            }
            // Anything within the last 24 hours shows only the time, even when it fell on the
            // previous calendar day; older values show month, day and time.
            if (System.currentTimeMillis() - msTime < 24 * 3600 * 1000) {
                return time;
            } else {
                return date;
            }


        }
    }

    /**
     * 生成随机UUID
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 格式化日期时间为相对时间描述
     */
    public static String formatRelativeDate(String dateStr) {
        try {
            Calendar ca = Calendar.getInstance(TIME_ZONE);
            // A parse failure or null input throws inside the try and ends in the single-space
            // result.
            ca.setTimeInMillis(DATE_TIME_FORMAT.parse(dateStr).getTime());

            long now = System.currentTimeMillis();
            Calendar nowCalendar = Calendar.getInstance(TIME_ZONE);
            nowCalendar.setTimeInMillis(now);

            // Adding the zone offset before dividing by a day's milliseconds gives a day number
            // that rolls over at midnight in GMT+8, so two instants count as the same day only
            // when their GMT+8 dates match.
            int day = (int) ((ca.getTimeInMillis() + TIME_ZONE.getOffset(ca.getTimeInMillis())) / (24 * 3600 * 1000L));
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int minute = ca.get(Calendar.MINUTE);

            int nowDay = (int) ((now + TIME_ZONE.getOffset(now)) / (24 * 3600 * 1000L));
            int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = nowCalendar.get(Calendar.MINUTE);

            if (nowDay == day) {//天相同
                if (nowHour == hour) {//小时相等

                    // Minute gaps within the same hour fall into the buckets 0-4 (just now), 5-9,
                    // 10-14, 15-29 and 30 or more; for example, 14:20 seen at 14:37 gives dis 17
                    // and the 15-minute label.
                    int dis = nowMinute - minute;
                    if (dis < 5) {//5分钟以内
                        return "刚刚";
                    } else if (dis >= 5 && dis < 10) {
                        return "5分钟前";
                    } else if (dis >= 10 && dis < 15) {
                        return "10分钟前";
                    } else if (dis >= 15 && dis < 30) {
                        return "15分钟前";
                    } else {//30分钟前
                        return "30分钟前";
                    }
                } else {//小时不等
                    // On the same day, different hours report only the gap between the hour
                    // fields, so 13:50 seen at 14:05 reads as one hour ago.
                    return (nowHour - hour) + "小时前";
                }
            } else {
                if (nowDay == (day + 1)) {//天相差1
                    return "1天前";
                } else if (nowDay == (day + 2)) {//天相差2
                    return "2天前";
                } else if (nowDay == (day + 3)) {//天相差3
                    return "3天前";
                } else {//其他情况
                    // Four or more days back, or any later day, yields a single space rather than
                    // an empty string.
                    return " ";
                }
            }
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * A fixed UTC+8 zone for the calendars and day numbers in formatRelativeDate, independent of
     * the device setting.
     */
    public final static TimeZone TIME_ZONE = TimeZone.getTimeZone("GMT+8:00");
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The shared parser for formatRelativeDate; it is built with the device's default time zone,
     * not TIME_ZONE.
     */
    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 是否包含汉字
     */
    public static boolean containsChinese(String str) {
        // Matches one character in U+4E00 to U+9FA5, and find succeeds at the first such character
        // anywhere in the string; null input throws.
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }


}
