/*
 * Divides by 1024 until the value is below 1024 or the unit is GB. Bytes print whole and larger
 * units with two decimals, so 1536 gives 1.50KB.
 */
package com.elnoren.bookshelf.imports;

import java.util.Locale;

/**
 * Writes a byte count as B, KB, MB or GB.
 */
public final class FileSizeUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private FileSizeUtils() {
    }

    public static String formatSize(long bytes) {
        // Negative counts print as 0B.
        double size = bytes < 0 ? 0 : bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + UNITS[0] : String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
    }
}
