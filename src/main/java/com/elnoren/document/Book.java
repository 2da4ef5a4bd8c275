package com.elnoren.document;

import java.io.Serializable;

/**
 * A book offered by a web page: its id (ssid), format (bookType, an index into exts), cover,
 * and where it is read or downloaded from.
 */
public class Book implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SOURCE_SHUCHENG = 1;

    /** File extension of each bookType; 6 to 11 are office documents opened by another app. */
    public static final String[] exts = {".pdz", ".pdg", ".epub", ".txt", ".pdf", ".umd",
            ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"};

    public String ssid;
    public String cover;
    public int bookType;
    public String bookProtocol;
    public String pdzUrl;

    public int getBookType() {
        return bookType;
    }

    /**
     * Whether a shared item of this source comes from the bookstore (书城).
     */
    public static boolean isFromShuCheng(int source) {
        return source == SOURCE_SHUCHENG;
    }
}
