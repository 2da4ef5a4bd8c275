/*
 * Lets the user pick one of several live lessons, one row per lesson with its name and host. The
 * list comes from the "liveList" extra; a missing extra gives an empty list rather than a crash.
 * Row clicks go to LiveInfoItemClickListener, which gets the activity and the adapter so it can
 * read the chosen item.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.chat.ChatLiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the lessons in the extra "liveList"; the pick goes back as "chatLiveInfo".
 */
public class LiveInfoSelectActivity extends Activity {

    /**
     * Set to this activity in onCreate.
     */
    Activity host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        setTitle("选择直播");
        ArrayList<ChatLiveInfo> lives = getIntent().getParcelableArrayListExtra("liveList");
        ListView listView = new ListView(this);
        // ArrayAdapter works on the list it is given, so the rows reflect the extra's parcelled
        // copy directly.
        LiveInfoAdapter adapter = new LiveInfoAdapter(this, lives == null ? new ArrayList<ChatLiveInfo>() : lives);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LiveInfoItemClickListener(this, adapter));
        setContentView(listView);
    }

    class LiveInfoAdapter extends ArrayAdapter<ChatLiveInfo> {
        LiveInfoAdapter(Context context, List<ChatLiveInfo> lives) {
            // simple_list_item_2 has the two text views text1 and text2; naming text1 lets the
            // base adapter fill and recycle the row.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, lives);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or reuses the row and puts the item's toString() into
            // text1; the next two lines then overwrite both texts, so toString() never shows.
            View view = super.getView(position, convertView, parent);
            ChatLiveInfo live = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(live.getLiveName());
            ((TextView) view.findViewById(android.R.id.text2)).setText("主播：" + live.getUserName());
            return view;
        }
    }
}
