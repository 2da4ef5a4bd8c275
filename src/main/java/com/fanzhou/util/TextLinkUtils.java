/*
 * Recognises web addresses, links with other schemes, email addresses and phone numbers in text.
 * Each is* check trims the text, then requires the whole of it to match, and returns false for
 * null. findLinkRanges, and SpanUtils through WEB_URL, instead search for addresses inside longer
 * text. matchAppLink returns the trimmed link itself rather than a boolean.
 */
package com.fanzhou.util;

import android.util.SparseIntArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 识别文字里的网址、应用链接、邮箱和手机号。
 */
public class TextLinkUtils {

    /** http(s) 网址，或以 www. 开头的网址。 */
    static final Pattern WEB_URL = Pattern.compile(
            "(?:https?://|www\\.)[\\w\\-]+(?:\\.[\\w\\-]+)+(?::\\d+)?(?:[/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?",
            Pattern.CASE_INSENSITIVE);
    /** 除 http(s)、ftp 之外的 scheme://... 链接，例如扫码得到的应用链接。 */
    private static final Pattern APP_LINK = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.\\-]*)://(\\S+)$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+\\-]+@[\\w\\-]+(?:\\.[\\w\\-]+)*\\.[a-zA-Z]{2,}$");
    /**
     * Eleven digits, starting with 1 and then 3-9, e.g. 13800000000; no country code or separators
     * are allowed.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The mobile branch accepts an optional 86 or +86 prefix. The landline branch takes 0, two or
     * three more digits, an optional dash and seven or eight digits, e.g. 010-12345678.
     */
    private static final Pattern PHONE = Pattern.compile("^(?:\\+?86)?1[3-9]\\d{9}$|^0\\d{2,3}-?\\d{7,8}$");

    /** 整段文字是网址。 */
    public static boolean isWebUrl(String text) {
        return text != null && WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * isWebLink and isUrl are other names for isWebUrl; StringUtils.isUrl uses a different
     * pattern.
     */
    public static boolean isWebLink(String text) {
        return isWebUrl(text);
    }

    public static boolean isUrl(String text) {
        return isWebUrl(text);
    }

    /** 文字是应用链接时返回它，否则返回 null。 */
    public static String matchAppLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = APP_LINK.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        String scheme = m.group(1).toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp") ? null : m.group();
    }

    /**
     * matchAppUrl and parseLink are other names for matchAppLink.
     */
    public static String matchAppUrl(String text) {
        return matchAppLink(text);
    }

    public static String parseLink(String text) {
        return matchAppLink(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** 11 位手机号。 */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text.trim()).matches();
    }

    /** 手机号（可带 86）或带区号的座机号。 */
    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** 文字里每个网址的起止位置：键是开始位置，值是结束位置（不含）。 */
    public static SparseIntArray findLinkRanges(String text) {
        SparseIntArray ranges = new SparseIntArray();
        if (text != null) {
            Matcher m = WEB_URL.matcher(text);
            while (m.find()) {
                ranges.put(m.start(), m.end());
            }
        }
        return ranges;
    }
}
