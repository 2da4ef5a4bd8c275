/*
 * Finds each web address that TextLinkUtils.WEB_URL matches in a Spannable and turns it into a
 * clickable span that reports the matched text to the caller's listener.
 */
package com.fanzhou.util;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;

/**
 * 把文字里的网址变成可点的链接。
 */
public class SpanUtils {

    public interface OnLinkClickListener {

        void onLinkClick(View view, String url);
    }

    /** 给 text 里每个网址加上点击后回调 listener 的链接。 */
    public static void addLinks(Spannable text, OnLinkClickListener listener) {
        Matcher m = TextLinkUtils.WEB_URL.matcher(text);
        while (m.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
            text.setSpan(new LinkSpan(m.group(), listener), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static final class LinkSpan extends ClickableSpan {

        private final String url;
        private final OnLinkClickListener listener;

        LinkSpan(String url, OnLinkClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // A null listener leaves the link inert instead of throwing.
            if (listener != null) {
                listener.onLinkClick(view, url);
            }
        }
    }
}
