/*
 * Builds a list of the members of the group named by "imGroupId" whose display name contains the
 * keyword "kw", or a "no members found" text when none match. found and names are filled in step,
 * so a row position indexes both lists and a tap opens that member's profile by uid.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.easemob.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat (extra "imGroupId") whose name holds the keyword ("kw"); a tap
 * opens the member's profile.
 */
public class GroupMemberSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the names shown in the list: the entry at a row's position is that row's member.
     */
    private final List<ContactPersonInfo> found = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // A white background is set on the list built in code.
        listView.setBackgroundColor(0xFFFFFFFF);
        Bundle args = getArguments();
        // Without arguments the keyword defaults to "".
        String keyword = args == null ? "" : args.getString("kw", "");
        EMGroup group = ChatManager.getGroupWithMembers(args == null ? null : args.getString("imGroupId"));
        List<String> names = new ArrayList<>();
        found.clear();
        if (group != null && group.getMembers() != null) {
            ContactManager contacts = ContactManager.getInstance(getActivity());
            for (String uid : group.getMembers()) {
                ContactPersonInfo info = contacts.getContact(uid);
                // A member with no stored profile is matched by its uid.
                String name = info == null ? uid : info.getShowName();
                if (name != null && name.contains(keyword)) {
                    // A placeholder carrying only the uid is made so that a tap can still open the
                    // profile.
                    if (info == null) {
                        info = new ContactPersonInfo();
                        info.setUid(uid);
                    }
                    found.add(info);
                    names.add(name);
                }
            }
        }
        // With no match, a text view is returned instead of the list.
        if (names.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setText("没有找到相关成员");
            // Padding of 32 pixels on each side.
            empty.setPadding(32, 32, 32, 32);
            return empty;
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        // The profile screen gets the member's uid as the "uid" extra.
        intent.putExtra("uid", found.get(position).getUid());
        startActivity(intent);
    }
}
