/*
 * Colours the mentioned names in a message's text by parsing the message's atToInfo JSON with Gson
 * and placing a colour span on each place in the text where a name appears. Bad or null JSON
 * leaves the text as it was.
 */
package com.elnoren.mobile.chat.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Colours each "@name" of a message's mentions (the atToInfo JSON list) in the given colour.
 */
public class AtMentionSpans {

    /**
     * Adds the spans to the given span and returns that same object; a parse error or a null list
     * returns it unchanged.
     */
    public static Spannable apply(Spannable span, String atInfoJson, int color) {
        List<AtToInfo> list;
        try {
            list = new Gson().fromJson(atInfoJson, new AtListType().getType());
        } catch (Exception e) {
            return span;
        }
        if (list == null) {
            return span;
        }
        // Searches a plain-text snapshot, so the positions found match the span's own characters.
        String text = span.toString();
        for (AtToInfo info : list) {
            // the chat's own mentions carry the name alone (AtMentionHelper), shown as "@name"
            String[] names = info.getDisplayNames() != null ? info.getDisplayNames() : new String[]{"@" + info.getName()};
            for (String name : names) {
                int index = text.indexOf(name);
                // An empty name would match at the same index forever, so it is skipped. For "hi
                // @Ann and @Ann" and the name "@Ann", spans go on 3–7 and 12–16, each search
                // resuming after the previous match.
                while (index >= 0 && name.length() > 0) {
                    span.setSpan(new ForegroundColorSpan(color), index, index + name.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = text.indexOf(name, index + name.length());
                }
            }
        }
        return span;
    }

    /**
     * Subclassing TypeToken keeps the generic type List<AtToInfo>, so Gson builds AtToInfo
     * objects.
     */
    static class AtListType extends TypeToken<List<AtToInfo>> {
    }
}
