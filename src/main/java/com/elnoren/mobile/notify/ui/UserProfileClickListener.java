/*
 * Opens LoginInfoActivity for the stored uid, using the adapter context reached through the
 * holder.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

class UserProfileClickListener implements View.OnClickListener {

    final NoticeListAdapter.ViewHolder holder;

    final String uid;

    UserProfileClickListener(NoticeListAdapter.ViewHolder holder, String uid) {
        this.holder = holder;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, LoginInfoActivity.class);
        // The uid may be empty when the reward JSON lacks one.
        intent.putExtra("uid", uid);
        // No new-task flag is added, so the adapter's context must be an Activity for this start
        // to succeed.
        holder.adapter.context.startActivity(intent);
    }
}
