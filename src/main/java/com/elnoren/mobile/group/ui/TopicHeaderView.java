/*
 * A one-line row showing a pinned tag and the topic's title, falling back to its content when the
 * title is empty. It listens to its own taps and long presses and forwards them, with the bound
 * topic, to the Callback. It does nothing until both a callback and a topic are set.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Topic;

/** A pinned topic above the list: "置顶" and its title. A tap opens it, a long press its menu. */
public class TopicHeaderView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface Callback {
        void onTopicClick(Topic topic);

        void onTopicMenuClick(View menuView, View asView, Topic topic);
    }

    final TextView tagView;
    final TextView titleView;
    private Topic topic;
    private Callback callback;

    public TopicHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10dp in pixels, also used as the gap between the tag and the title.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tagView = new TextView(context);
        tagView.setText("置顶");
        tagView.setTextColor(0xffff6600);
        addView(tagView);
        titleView = new TextView(context);
        titleView.setPadding(pad, 0, 0, 0);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff333333);
        // Width 0 with weight 1 lets the title take the rest of the row and cut off with an
        // ellipsis at its end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bind(Topic topic) {
        this.topic = topic;
        String title = topic.getTitle();
        titleView.setText(TextUtils.isEmpty(title) ? topic.getContent() : title);
    }

    @Override
    public void onClick(View v) {
        if (callback != null && topic != null) {
            callback.onTopicClick(topic);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (callback != null && topic != null) {
            // The title is passed as the menu's anchor and the whole row as the second view;
            // returning true consumes the press so that no tap follows it.
            callback.onTopicMenuClick(titleView, this, topic);
            return true;
        }
        // Reported as not handled when there is no callback or topic, so the press falls through
        // to normal handling.
        return false;
    }
}
