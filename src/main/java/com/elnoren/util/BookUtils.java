package com.elnoren.util;

import com.elnoren.document.Book;

import java.io.File;

/**
 * Where downloaded books are kept.
 */
public final class BookUtils {

    private BookUtils() {
    }

    /**
     * The book's file in the books folder, named by its ssid and its format's extension.
     */
    public static File getBookFile(Book book) {
        String ext = book.bookType >= 0 && book.bookType < Book.exts.length ? Book.exts[book.bookType] : "";
        return new File(AppPaths.bookDir, book.ssid + ext);
    }
}
