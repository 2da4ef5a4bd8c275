/*
 * Formats a byte count as a short size string. It divides by 1024 up to terabytes and keeps at
 * most one decimal place.
 */
package com.elnoren.mobile.clouddisk;

import java.text.DecimalFormat;

/**
 * 云盘文件大小的显示：按 1024 进位，如 1572864 → "1.5M"，512 → "512B"。
 */
public class CloudDiskUtils {
    private static final String[] UNITS = {"B", "K", "M", "G", "T"};

    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // 1572864 gives 1536 (K) and then 1.5 (M), so "1.5M". Values below 1024, including zero
        // and negatives, stay in B. Sizes beyond T keep growing in T.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.#").format(size) + UNITS[unit];
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }
}
