package com.fanzhou.bookstore.util;

import android.content.Context;

/**
 * {@link BookstoreUtil} under the name its callers use.
 */
public class BookstoreUtils extends BookstoreUtil {

    public static void clearSession(Context context, String user, String token) {
        save(context, user, token);
    }
}
