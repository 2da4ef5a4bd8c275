/*
 * Opens the topic creator's LoginInfoActivity profile when the avatar is tapped. The creator id is
 * stringified by concatenation and stored under the "uid" extra.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class TopicAvatarClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final Topic4Newest topic;

    TopicAvatarClickListener(DynamicItemView owner, Topic4Newest topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", "" + topic.getCreaterId());
        owner.getContext().startActivity(intent);
    }

}
