package com.elnoren.mobile.chat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages and rows: today as "HH:mm", yesterday as "昨天 HH:mm", this year as
 * "MM-dd HH:mm", earlier years as "yyyy-MM-dd".
 */
public class ChatDateUtil {

    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hourMinute = format("HH:mm", time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", time);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return hourMinute;
        } else if (days == 1) {
            return "昨天 " + hourMinute;
        }
        return format("MM-dd HH:mm", time);
    }

    /** The full date and time, shown above a message. */
    public static CharSequence formatDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
