/*
 * Returns the tapped live info entry to whoever started the host activity, by setting RESULT_OK
 * and finishing the host.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ChatLiveInfo;

class LiveInfoItemClickListener implements AdapterView.OnItemClickListener {

    final LiveInfoSelectActivity activity;
    final LiveInfoSelectActivity.LiveInfoAdapter adapter;

    LiveInfoItemClickListener(LiveInfoSelectActivity activity, LiveInfoSelectActivity.LiveInfoAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatLiveInfo lesson = adapter.getItem(position);
        Intent data = new Intent();
        // Stored under the "chatLiveInfo" extra; ChatLiveInfo must be Serializable or Parcelable
        // for putExtra to accept it.
        data.putExtra("chatLiveInfo", lesson);
        int resultCode = Activity.RESULT_OK;
        // The result is set on host and host is finished, so the screen that started host receives
        // the entry.
        activity.host.setResult(resultCode, data);
        activity.host.finish();
    }
}
