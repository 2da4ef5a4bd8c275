/*
 * Formats epoch milliseconds as a 14-digit timestamp in the device's default time zone.
 */
package com.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳文字。
 */
public class DateUtils {

    /** yyyyMMddHHmmss。 */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
    }
}
