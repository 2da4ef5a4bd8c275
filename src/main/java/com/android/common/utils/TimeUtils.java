/*
 * Formats epoch milliseconds as a year-month-day date in the device's default time zone.
 */
package com.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文字。
 */
public class TimeUtils {

    /** yyyy-MM-dd。 */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
