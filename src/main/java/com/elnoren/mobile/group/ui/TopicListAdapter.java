/*
 * Adapts a caller-owned topic list to TopicItemView rows, binding each row's topic and the current
 * menu callback every time a row is shown.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.live.LiveStatusManager;

import java.util.List;

/** The topics of a group's list, one TopicItemView each; their actions go to the menu callback. */
public class TopicListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The caller's list itself, not a copy; rows read it on each getView.
     */
    private final List<Topic> topics;
    final FriendListManager friendManager;
    final LiveStatusManager liveManager;
    private TopicItemView.Callback menuCallback;

    public TopicListAdapter(Activity activity, List<Topic> topics, FriendListManager friendManager,
                            LiveStatusManager liveManager) {
        this.activity = activity;
        this.topics = topics;
        this.friendManager = friendManager;
        this.liveManager = liveManager;
    }

    public void setTopicMenuCallback(TopicItemView.Callback callback) {
        this.menuCallback = callback;
        // Rebinds the visible rows so they pick up the new callback at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Topic getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a topic when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TopicItemView is reused; any other view is replaced by a new one.
        TopicItemView itemView = convertView instanceof TopicItemView ? (TopicItemView) convertView
                : new TopicItemView(activity);
        itemView.setCallback(menuCallback);
        itemView.bind(getItem(position));
        return itemView;
    }
}
