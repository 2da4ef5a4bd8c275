/*
 * Null-tolerant string checks: emptiness, blankness, exact and case-insensitive equality, and
 * whether a text is an http, https or ftp address.
 */
package com.fanzhou.util;

import java.util.regex.Pattern;

/**
 * 字符串判断。
 */
public class StringUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    /** null 或长度为 0。 */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** null、空串或只有空白。 */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 内容相同；两个都是 null 也算相同。 */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        // isEquals and equals are other names for isEqual.
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /** 不分大小写时相同；两个都是 null 也算相同。 */
    public static boolean isSameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** http、https 或 ftp 地址。 */
    public static boolean isUrl(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }
}
