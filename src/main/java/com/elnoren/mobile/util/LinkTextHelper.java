/*
 * Turns emails, web addresses and phone numbers in a text into LinkSpans and routes taps to a
 * TextLinkCallback. setLinkText copies the text, adds spans in a fixed order, and installs a touch
 * listener. On a finger lift, that listener finds the character under the touch and fires the span
 * there. A shared longClicked flag on the callback is set by callers, reset on each touch-down,
 * and makes the lift after a long press do nothing. Plain-text clicks reach onTextClick only when
 * consumesClick returns true.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的网址、邮箱、电话号码变成可点的链接，点击交给 TextLinkCallback。
 * 网址默认用浏览器打开，邮箱默认写邮件，电话默认拨号；点在普通文字上时调用 onTextClick。
 */
public class LinkTextHelper {

    static final int TYPE_LINK = 0;
    static final int TYPE_EMAIL = 1;
    static final int TYPE_PHONE = 2;

    /**
     * Matches 11 digits starting with 1, or a 0 followed by 2–3 digits, an optional hyphen and 7–8
     * digits, with no digit directly before or after the match.
     */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    public static void setLinkText(Context context, TextView view, Spannable text, TextLinkCallback callback) {
        // Spans are added to a copy, so the Spannable passed in is left unchanged.
        SpannableString s = new SpannableString(text);
        // The callback keeps this context for start(); if one callback is reused for several
        // views, the last context set wins.
        callback.context = context;
        addSpans(s, Patterns.EMAIL_ADDRESS, TYPE_EMAIL, callback);
        addSpans(s, Patterns.WEB_URL, TYPE_LINK, callback);
        addSpans(s, PHONE, TYPE_PHONE, callback);
        view.setText(s);
        view.setOnTouchListener(new LinkTouchListener(callback));
        // Without this, no click listener is set, so the TextView is not made clickable by it and
        // plain taps can go on to the enclosing row.
        if (callback.consumesClick()) {
            view.setOnClickListener(new TextClickListener(callback));
        }
    }

    /** 已被其他链接覆盖的位置不再加。 */
    static void addSpans(Spannable s, Pattern pattern, int type, TextLinkCallback callback) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            // getSpans over the match range returns any LinkSpan that overlaps it, so a partial
            // overlap also blocks the new span.
            if (s.getSpans(m.start(), m.end(), LinkSpan.class).length == 0) {
                s.setSpan(new LinkSpan(m.group(), type, callback), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 链接点击的回调。longClicked 在长按菜单弹出前置为 true，随后的一次抬起不算点击。
     */
    public abstract static class TextLinkCallback {

        /**
         * Set to true by callers before a long-press menu, and reset on each ACTION_DOWN and after
         * it has swallowed one lift or click.
         */
        public boolean longClicked;
        Context context;

        /** 点在普通文字上。 */
        public void onTextClick(String text) {
        }

        /** 网址被点击（网址已打开）。 */
        public void onLinkClick(String url) {
        }

        /** 电话号码：拨号。 */
        public void onAddressClick(String address) {
            start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address)));
        }

        /** 邮箱：写邮件。 */
        public void onEmailClick(String mail) {
            start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)));
        }

        /** 为 true 时文字本身处理点击，不再传给所在的行。 */
        public boolean consumesClick() {
            return false;
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-Activity context.
         * With a null context, nothing starts. When no app can handle the intent, the exception is
         * dropped silently.
         */
        void start(Intent intent) {
            if (context != null) {
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    // 没有能处理的应用
                }
            }
        }
    }

    static class LinkSpan extends ClickableSpan {

        final String text;
        final int type;
        final TextLinkCallback callback;

        LinkSpan(String text, int type, TextLinkCallback callback) {
            this.text = text;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onClick(View widget) {
            if (type == TYPE_EMAIL) {
                callback.onEmailClick(text);
            } else if (type == TYPE_PHONE) {
                callback.onAddressClick(text);
            } else {
                String url = text.contains("://") ? text : "http://" + text;
                callback.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                callback.onLinkClick(url);
            }
        }
    }

    /**
     * 抬起时落在链接上则点击该链接并消费本次触摸；其余交给文字本身（长按、点击照常）。
     */
    static class LinkTouchListener implements View.OnTouchListener {

        final TextLinkCallback callback;

        LinkTouchListener(TextLinkCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView view = (TextView) v;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                callback.longClicked = false;
            }
            // Everything except a lift returns false, so the TextView's own press and long-press
            // handling still runs during the gesture.
            if (action != MotionEvent.ACTION_UP || !(view.getText() instanceof Spanned)) {
                return false;
            }
            Layout layout = view.getLayout();
            if (layout == null) {
                return false;
            }
            // Converts the touch point into layout coordinates by removing padding and adding
            // scroll, then maps it to a line and a character offset.
            int x = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
            int y = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // An empty range at the offset returns the spans that cover that character; only the
            // first one is used.
            LinkSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset, LinkSpan.class);
            if (spans.length == 0) {
                return false;
            }
            // Because this lift is consumed, a cancel is sent to the TextView so that its pending
            // press state and click from the same gesture are cleared.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            view.onTouchEvent(cancel);
            cancel.recycle();
            // A lift that ends a long press clears the flag and opens nothing.
            if (callback.longClicked) {
                callback.longClicked = false;
            } else {
                spans[0].onClick(view);
            }
            // Returning true consumes the lift, so the view's click listener does not also fire.
            return true;
        }
    }

    static class TextClickListener implements View.OnClickListener {

        final TextLinkCallback callback;

        TextClickListener(TextLinkCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // The click that follows a long press is swallowed once instead of reaching
            // onTextClick.
            if (callback.longClicked) {
                callback.longClicked = false;
                return;
            }
            callback.onTextClick(((TextView) v).getText().toString());
        }
    }
}
