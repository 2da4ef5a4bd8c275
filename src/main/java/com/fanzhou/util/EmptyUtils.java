package com.fanzhou.util;

/**
 * 空值判断。
 */
public class EmptyUtils {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    /** null 变成空串，其余原样。 */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
