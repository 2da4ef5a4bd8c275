package com.fanzhou.bookstore.util;

public class BookstoreUtil {
}
