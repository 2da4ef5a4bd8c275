/*
 * Tells whether a text is a web address by asking StringUtils.
 */
package com.fanzhou.util;

/**
 * 网址判断。
 */
public class UrlUtils {

    public static boolean isUrl(String text) {
        return StringUtils.isUrl(text);
    }
}
