package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The text field of the topic and reply editors. A mention ("@name ") added with addAtTo shows in
 * blue; the mentions still in the text are the remind list, and go to the server as JSON.
 */
public class AtToInBlueEditText extends EditText {

    private final List<AtToInfo> mentions = new ArrayList<>();

    public AtToInBlueEditText(Context context) {
        super(context);
    }

    public AtToInBlueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtToInBlueEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Puts "@name " at the cursor, in blue, and remembers whom it names. */
    public void addAtTo(String uid, String name) {
        String text = "@" + name + " ";
        int start = Math.max(getSelectionStart(), 0);
        Editable editable = getText();
        editable.insert(start, text);
        editable.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), start, start + text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AtToInfo info = new AtToInfo();
        info.setUid(uid);
        info.setName(name);
        info.setContent(text.trim());
        info.setDisplayNames(new String[]{text.trim()});
        mentions.add(info);
    }

    /** The mentions whose text is still there. */
    public List<AtToInfo> getRemindList() {
        String text = getText().toString();
        List<AtToInfo> list = new ArrayList<>();
        for (Iterator<AtToInfo> it = mentions.iterator(); it.hasNext(); ) {
            AtToInfo info = it.next();
            if (text.contains(info.getContent())) {
                list.add(info);
            } else {
                it.remove();
            }
        }
        return list;
    }

    public String getAtToNameJsonString() {
        List<AtToInfo> list = getRemindList();
        return list.isEmpty() ? "" : new Gson().toJson(list);
    }

    public String getReplyContent() {
        return getText().toString();
    }
}
