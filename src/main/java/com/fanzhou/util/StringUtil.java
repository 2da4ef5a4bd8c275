/*
 * Forwards empty, blank and equality checks to StringUtils, and colours every case-insensitive
 * occurrence of a keyword in a text.
 */
package com.fanzhou.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串判断和关键字高亮。
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }

    /** 同上，text 是普通字符串。 */
    public static SpannableString highlight(String text, String keyword, int color) {
        // Wraps the plain text in a new SpannableString so that the overload below can add spans
        // to it.
        return highlight(new SpannableString(text), keyword, color);
    }

    /** 把 text 里每一处 keyword（不分大小写）染成 color。 */
    public static SpannableString highlight(SpannableString text, String keyword, int color) {
        // A null text or an empty keyword returns the input unchanged, with no spans added.
        if (text == null || isEmpty(keyword)) {
            return text;
        }
        // Matching is done on lowercased copies, and the offsets found there are applied to the
        // original text.
        String source = text.toString().toLowerCase();
        String key = keyword.toLowerCase();
        int start = source.indexOf(key);
        while (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap: the keyword "aa" in
            // "aaaa" colours 0..2 and 2..4.
            start = source.indexOf(key, start + key.length());
        }
        return text;
    }
}
