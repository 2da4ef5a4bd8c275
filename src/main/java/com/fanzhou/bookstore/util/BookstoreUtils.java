package com.fanzhou.bookstore.util;

public class BookstoreUtils {
}
