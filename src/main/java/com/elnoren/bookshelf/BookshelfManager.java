package com.elnoren.bookshelf;

import android.content.Context;

import com.elnoren.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the books on the shelf, the files of the books folder.
 */
public final class BookshelfManager {

    private static BookshelfManager instance;

    private BookshelfManager() {
    }

    public static synchronized BookshelfManager getInstance() {
        if (instance == null) {
            instance = new BookshelfManager();
        }
        return instance;
    }

    public File getBookDir() {
        return AppPaths.bookDir;
    }

    /**
     * Copies the raw resource into the books folder under its resource name, unless it is there
     * already. Returns the book's file, or null when it could not be written.
     */
    public File importDefaultBook(Context context, int rawId) {
        File dir = getBookDir();
        File book = new File(dir, context.getResources().getResourceEntryName(rawId));
        if (book.exists()) {
            return book;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawId);
            out = new FileOutputStream(book);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return book;
        } catch (IOException e) {
            book.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 关闭失败不影响结果
            }
        }
    }
}
