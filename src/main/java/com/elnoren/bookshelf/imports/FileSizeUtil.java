package com.elnoren.bookshelf.imports;

/**
 * Writes a byte count as B, KB, MB or GB; see FileSizeUtils.
 */
public final class FileSizeUtil {

    private FileSizeUtil() {
    }

    public static String formatFileSize(long bytes) {
        return FileSizeUtils.formatSize(bytes);
    }
}
