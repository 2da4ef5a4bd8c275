/*
 * Builds a confirm button above a multiple-choice list in code. The list is filled from the friend
 * cache at once, and FriendListManager is then asked to refresh. When the refresh ends,
 * ShareFriendsLoadListener calls showFriends again. friends and the adapter's names are filled in
 * the same order, so a checked row position indexes the matching friend.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the friends a notebook is shared with. "确定" returns them as "selectedItems" with
 * RESULT_OK.
 */
public class SelPersonShareToActivity extends BaseActivity implements View.OnClickListener {

    private FriendListManager friendManager;
    /**
     * Parallel to the adapter's rows: index i here is row i of the list.
     */
    final List<ContactPersonInfo> friends = new ArrayList<ContactPersonInfo>();
    ArrayAdapter<String> adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择共享的好友");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter holds display names only; the ContactPersonInfo objects stay in friends.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        friendManager = new FriendListManager(this);
        // Showing the cached friends first keeps the list from sitting empty while the refresh
        // runs.
        friendManager.loadFriendsFromCache();
        showFriends();
        friendManager.refreshFriends(new ShareFriendsLoadListener(this));
    }

    /**
     * Rebuilds both the friend list and the adapter rows from getFriendsByRecent, in that order.
     */
    final void showFriends() {
        friends.clear();
        friends.addAll(friendManager.getFriendsByRecent());
        adapter.clear();
        for (ContactPersonInfo friend : friends) {
            adapter.add(friend.getShowName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ArrayList<ContactPersonInfo> selected = new ArrayList<ContactPersonInfo>();
        // May be null, which the loop treats as nothing checked; the loop runs over friends, so
        // only positions that have a friend count.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(friends.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", selected);
        // With nothing checked the result is still RESULT_OK, carrying an empty list.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
