/*
 * Lists the members of the IM group named by the "imGroupId" argument, with a name search and
 * removal of a member by long press. onActivityCreated loads the group and the contact store and
 * calls setLoading(true). setLoading turns each member id into a stored contact or a placeholder
 * named by its id, marks the owner, sorts with MemberTypeComparator and, on the first load, asks
 * the server for the profiles it lacked. Every display goes through fill, which keeps the shown
 * list in the same order as the adapter rows, so a row position always picks the matching member.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.easemob.chat.EMGroup;
import com.fanzhou.task.GetMsgListTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The members of a class chat (extra "imGroupId"), teachers first, with a name filter. The owner
 * removes a member with a long press; the screen then closes with RESULT_OK when it is left.
 */
public class CourseGroupActivity extends Fragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Set in onCreateView, which runs before onActivityCreated uses it to get the contact store.
     */
    Activity activity;
    String groupId;
    EMGroup group;
    View loadingLayout;
    ContactManager memberStore;
    /**
     * Non-null only while search results are shown: onClick sets it to memberAdapter before a
     * search, and showMembers clears it again.
     */
    ArrayAdapter<String> searchAdapter;

    /**
     * The full, sorted member list, rebuilt by each setLoading call; searches filter this list.
     */
    private final List<ContactPersonInfo> members = new ArrayList<>();
    /**
     * The members behind the current rows, in row order; long press reads from this list, not from
     * members.
     */
    private final List<ContactPersonInfo> shown = new ArrayList<>();
    private ArrayAdapter<String> memberAdapter;
    private EditText searchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View root = inflater.inflate(R.layout.activity_course_group, container, false);
        ((TextView) root.findViewById(R.id.tvTitle)).setText("班级成员");
        Button back = (Button) root.findViewById(R.id.btnLeft);
        back.setOnClickListener(this);
        loadingLayout = root.findViewById(R.id.viewLoading);
        searchEdit = (EditText) root.findViewById(R.id.et_search);
        root.findViewById(R.id.btn_search).setOnClickListener(this);
        ListView list = (ListView) root.findViewById(R.id.lv_members);
        memberAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(memberAdapter);
        list.setOnItemLongClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        memberStore = ContactManager.getInstance(activity);
        // Without arguments the group id stays null.
        groupId = getArguments() == null ? null : getArguments().getString("imGroupId");
        group = ChatManager.getGroupWithMembers(groupId);
        setLoading(true);
    }

    /** Shows the members (true: also asks the server for their profiles). */
    void setLoading(boolean fromServer) {
        // Cleared first so that loading again does not add every member twice.
        members.clear();
        if (group != null && group.getMembers() != null) {
            // Collects the ids with no stored profile as "id," pieces; for unknown members a and b
            // it becomes "a,b,", sent as one "uid" parameter.
            StringBuilder unknown = new StringBuilder();
            for (String uid : group.getMembers()) {
                ContactPersonInfo info = memberStore.getContact(uid);
                if (info == null) {
                    info = new ContactPersonInfo();
                    info.setUid(uid);
                    info.setName(uid);
                    unknown.append(uid).append(",");
                }
                // The owner gets manager type 5, which fill shows with the "（群主）" mark.
                if (uid.equals(group.getOwner())) {
                    info.setManager(5);
                }
                members.add(info);
            }
            Collections.sort(members, new MemberTypeComparator(this));
            // Only a call with fromServer true asks the server, and only when some member had no
            // stored profile.
            if (fromServer && unknown.length() > 0) {
                ArrayList params = ApiUrls.toNameValuePairs(new String[]{"uid"}, new Object[]{unknown.toString()});
                new GetMsgListTask<ContactPersonInfo>(activity, ApiUrls.getUser4CUrl(), params,
                        ContactPersonInfo.class, new MemberListTaskCallback(this)).execute();
            }
        }
        // Also runs when the group or its member list is missing, which leaves the list empty.
        showMembers(members);
    }

    /** Stores fetched profiles, then shows the list again. */
    void addMembers(List<ContactPersonInfo> fetched) {
        new SaveMembersTask2(this, fetched).execute();
    }

    void showMembers(List<ContactPersonInfo> list) {
        // Clearing searchAdapter ends search mode before the full list is drawn.
        searchAdapter = null;
        fill(list);
    }

    void showSearchResults(List<ContactPersonInfo> list) {
        fill(list);
    }

    private void fill(List<ContactPersonInfo> list) {
        // shown is replaced together with the adapter rows so that both keep the same order.
        shown.clear();
        shown.addAll(list);
        memberAdapter.clear();
        for (ContactPersonInfo info : list) {
            memberAdapter.add(info.getManager() == 5 ? info.getShowName() + "（群主）" : info.getShowName());
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            activity.finish();
            return;
        }
        // Trimmed, so a keyword of only spaces counts as empty and shows the full list again.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showMembers(members);
            return;
        }
        List<ContactPersonInfo> found = new ArrayList<>();
        for (ContactPersonInfo info : members) {
            // A case-sensitive substring match on the display name; members whose display name is
            // null never match.
            if (info.getShowName() != null && info.getShowName().contains(keyword)) {
                found.add(info);
            }
        }
        searchAdapter = memberAdapter;
        showSearchResults(found);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes shown rather than members, because the rows may be search results.
        ContactPersonInfo info = shown.get(position);
        // When group is null, owner is false and the next check returns before group.getOwner is
        // reached.
        boolean owner = group != null && ApiUrls.getUserId(activity).equals(group.getOwner());
        // Returning false leaves the long press unhandled; only the owner can remove members, and
        // never the owner's own row.
        if (!owner || info.getUid().equals(group.getOwner())) {
            return false;
        }
        // The member's uid goes to RemoveGroupMemberTask2, which runs in the background.
        new RemoveGroupMemberTask2(this).execute(info.getUid());
        return true;
    }
}
