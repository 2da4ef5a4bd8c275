/*
 * Lists the names of the users who praised the passed topic and, on a tap, opens LoginInfoActivity
 * with that user's uid. A missing topic, body or praise list leaves an empty list titled with a
 * count of 0.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

import java.util.ArrayList;
import java.util.List;

/** Who praised a topic ("topic"); a tap opens that person's profile. */
public class ShowPraiseUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the adapter's names, so a tapped row position indexes the matching
     * user directly.
     */
    final List<PraiseUser> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Topic topic = getIntent().getParcelableExtra("topic");
        if (topic != null && topic.getTopicBody() != null && topic.getTopicBody().getPraise_users() != null) {
            users.addAll(topic.getTopicBody().getPraise_users());
        }
        List<String> names = new ArrayList<>();
        for (PraiseUser u : users) {
            names.add(u.getUname());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // The number of praising users, e.g. "3人赞过" for three.
        setTitle(users.size() + "人赞过");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        // The uid goes as a string extra, converted with String.valueOf.
        intent.putExtra("uid", String.valueOf(users.get(position).getUid()));
        startActivity(intent);
    }
}
