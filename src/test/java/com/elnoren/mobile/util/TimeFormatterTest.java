/*
 * Checks the relative-time text against one fixed "now", stepping from seconds through minutes,
 * hours, the previous day and earlier in the same year to a previous year, with zero as the
 * no-time case.
 */
package com.elnoren.mobile.util;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * List times read relative to now: minutes and hours today, "yesterday", then dates.
 */
public class TimeFormatterTest {

    /**
     * Builds a local-time instant. Calendar months count from 0, so month - 1 lets callers write
     * 12 for December, and clear() zeroes seconds and milliseconds so each value sits on a whole
     * minute.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void friendlyTimeByDistanceFromNow() {
        long now = at(2026, 12, 16, 10, 30);
        assertEquals("刚刚", TimeFormatter.formatTime(now - 20 * 1000L, now));
        assertEquals("5分钟前", TimeFormatter.formatTime(at(2026, 12, 16, 10, 25), now));
        assertEquals("3小时前", TimeFormatter.formatTime(at(2026, 12, 16, 7, 10), now));
        assertEquals("昨天 23:05", TimeFormatter.formatTime(at(2026, 12, 15, 23, 5), now));
        assertEquals("03-02 08:00", TimeFormatter.formatTime(at(2026, 3, 2, 8, 0), now));
        assertEquals("2025-12-31", TimeFormatter.formatTime(at(2025, 12, 31, 9, 0), now));
        assertEquals("", TimeFormatter.formatTime(0, now));
    }
}
