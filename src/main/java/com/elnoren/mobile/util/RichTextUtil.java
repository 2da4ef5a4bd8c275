/*
 * Builds text for TextViews in two ways. buildRichText wraps the text in a SpannableStringBuilder
 * and hands it to SmileUtils.addSmiles. highlight colours each case-insensitive match of a
 * keyword.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * 显示带表情的文字（[微笑] 之类的表情码换成表情图），以及搜索关键词高亮。
 */
public class RichTextUtil {

    /** 关键词高亮的颜色。 */
    public static final int HIGHLIGHT_COLOR = 0xff2d8cf0;

    public static SpannableStringBuilder buildRichText(CharSequence text, Context context) {
        // A null text becomes an empty builder, so addSmiles and setText always receive a non-null
        // value.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        SmileUtils.addSmiles(context, sb);
        return sb;
    }

    public static void setRichText(TextView view, CharSequence text) {
        view.setText(buildRichText(text, view.getContext()));
    }

    public static void setText(TextView view, CharSequence text) {
        // Same as setRichText, kept under a second name.
        setRichText(view, text);
    }

    /**
     * text 中每处 keyword（不区分大小写）标上高亮色；keyword 为空时原样返回。
     */
    public static SpannableStringBuilder highlight(String text, String keyword) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || keyword == null || keyword.length() == 0) {
            return sb;
        }
        // The search runs on lower-cased copies, so "Java and JAVA" with keyword "java" gets spans
        // at 0–4 and 9–13.
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        int from = 0;
        int index;
        while ((index = lower.indexOf(key, from)) >= 0) {
            sb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search continues after the end of each match, so matches never overlap: "aaa"
            // with keyword "aa" highlights only 0–2.
            from = index + key.length();
        }
        return sb;
    }
}
