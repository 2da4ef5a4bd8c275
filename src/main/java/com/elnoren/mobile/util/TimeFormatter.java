/*
 * Formats millisecond timestamps for lists, either as a full date or relative to the current time.
 * The relative form compares the gap to now and to local midnight of now's day, in the default
 * time zone. Any timestamp of zero or below yields an empty string.
 */
package com.elnoren.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表中的时间显示。时间均为毫秒时间戳，0 或负数显示为空。
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** 完整时间：yyyy-MM-dd HH:mm。 */
    public static String format(long time) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe.
        return time <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(long time) {
        return formatTime(time, System.currentTimeMillis());
    }

    public static String formatReplyTime(long time) {
        return formatTime(time);
    }

    public static String formatUpdateTime(long time) {
        return formatTime(time);
    }

    /**
     * 相对 now 的友好时间：1 分钟内“刚刚”，1 小时内“N分钟前”，当天“N小时前”，前一天“昨天 HH:mm”，
     * 当年“MM-dd HH:mm”，更早“yyyy-MM-dd”。
     */
    static String formatTime(long time, long now) {
        if (time <= 0) {
            return "";
        }
        long diff = now - time;
        // startOfToday is local midnight of now's day. The "hours ago" and "yesterday" branches
        // depend on it, not on a 24-hour window.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Cases are tried in order. At now 10:30 with time 10:29:30 the result is "刚刚"; with 10:05
        // it is "25分钟前"; with 08:00 it is "2小时前".
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff >= 0 && time >= startOfToday) {
            return diff / HOUR + "小时前";
        } else if (time < startOfToday && time >= startOfToday - 24 * HOUR) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
