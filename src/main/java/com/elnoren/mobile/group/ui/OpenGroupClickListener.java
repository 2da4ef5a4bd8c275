/*
 * Opens the topic list of the bean's group, passing its gid as a string and the adapter's context.
 * bindGroup sets this handler on the group avatar of invitations.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class OpenGroupClickListener implements View.OnClickListener {

    final CommentValidateAdapter adapter;
    final CommentValudateBean bean;

    OpenGroupClickListener(CommentValidateAdapter adapter, CommentValudateBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        TopicListFragment.startTopicList(adapter.context, "" + bean.getGid());
    }
}
