/*
 * Shows a class chat's settings page: the member list of the group named by the "imGroupId"
 * argument, with a "more" row that expands it to every member. It reuses the member list layout
 * with its search bar hidden. Loading starts in MemberLoadTask2, and only when the group was
 * found. displayedMembers is the adapter's own backing list and allMembers holds the whole set, so
 * expanding copies one into the other and refreshes the adapter. createMemberInfo,
 * loadMemberNames, setCourseTeacher and loadData2 are package-visible helpers that build
 * placeholders, fetch profiles, mark the owner and start the sync.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.util.List;

/**
 * Settings page of a class chat (extra "imGroupId"): the member count, the first members with the
 * teacher first and "更多" for the rest. Members without a stored profile are looked up and
 * stored, then the list is built again.
 */
public class CourseSettingsActivity extends Fragment implements View.OnClickListener {

    /**
     * Holds one text view, used for the member title row and the "more" row.
     */
    static class RowHolder {
        TextView textView;
    }

    EMGroup group;
    ContactManager contactStore;
    /**
     * Starts at 20 and is raised to Integer.MAX_VALUE once the user asks for the full list.
     */
    int showLimit = 20;
    /**
     * The list the adapter was built on; it is changed in place and then notifyDataSetChanged is
     * called.
     */
    final ArrayList<ContactPersonInfo> displayedMembers = new ArrayList<>();
    final ArrayList<ContactPersonInfo> allMembers = new ArrayList<>();
    final RowHolder titleHolder = new RowHolder();
    final RowHolder moreHolder = new RowHolder();
    MemberNameAdapter memberAdapter;
    /**
     * While true, loadData2 starts no MemberSyncTask.
     */
    boolean membersLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_course_group, container, false);
        ((TextView) root.findViewById(R.id.tvTitle)).setText("班级设置");
        root.findViewById(R.id.btnLeft).setOnClickListener(this);
        // Hidden because this page shares the member list layout but has no search.
        root.findViewById(R.id.ll_search).setVisibility(View.GONE);
        titleHolder.textView = (TextView) root.findViewById(R.id.tv_member_title);
        moreHolder.textView = (TextView) root.findViewById(R.id.tv_member_more);
        moreHolder.textView.setOnClickListener(this);
        // ArrayAdapter keeps this list itself rather than a copy, so changes to displayedMembers
        // show up after notifyDataSetChanged.
        memberAdapter = new MemberNameAdapter(getActivity(), displayedMembers);
        ((ListView) root.findViewById(R.id.lv_members)).setAdapter(memberAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactStore = ContactManager.getInstance(getActivity());
        group = ChatManager.getGroupWithMembers(getArguments() == null ? null : getArguments().getString("imGroupId"));
        // Without a group nothing loads; createMemberInfo and setCourseTeacher read
        // group.getOwner, so they need a non-null group.
        if (group != null) {
            loadData(true);
        }
    }

    /** Builds the member list; with collectAll every member's profile is asked for again. */
    void loadData(boolean collectAll) {
        // Starts with an empty list; collectAll is passed on to MemberLoadTask2 unchanged.
        new MemberLoadTask2(this, collectAll, new ArrayList()).execute();
    }

    /**
     * A placeholder for a member with no stored profile, named by its uid; the owner gets type 5,
     * which the adapter shows as "（老师）".
     */
    ContactPersonInfo createMemberInfo(String uid) {
        ContactPersonInfo info = new ContactPersonInfo();
        info.setUid(uid);
        info.setName(uid);
        if (uid.equals(group.getOwner())) {
            info.setManager(5);
        }
        return info;
    }

    void loadMemberNames(String uids) {
        // The ids go out as one "uid" parameter, to the same user lookup URL the class member
        // screen uses.
        ArrayList params = ApiUrls.toNameValuePairs(new String[]{"uid"}, new Object[]{uids});
        new GetMsgListTask<ContactPersonInfo>(getActivity(), ApiUrls.getUser4CUrl(), params,
                ContactPersonInfo.class, new MemberQueryCallback(this)).execute();
    }

    /** The group's owner is the course's teacher. */
    void setCourseTeacher(List<ContactPersonInfo> members) {
        for (ContactPersonInfo info : members) {
            // Entries with a null uid are skipped; a match with the owner sets type 5.
            if (info.getUid() != null && info.getUid().equals(group.getOwner())) {
                info.setManager(5);
            }
        }
    }

    /** Stores fetched profiles, after which the list is built again. */
    void loadData2(List<ContactPersonInfo> members) {
        if (!membersLoaded) {
            new MemberSyncTask(this, members).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            getActivity().finish();
        } else if (v == moreHolder.textView) {
            // Integer.MAX_VALUE serves as "no limit" from now on.
            showLimit = Integer.MAX_VALUE;
            displayedMembers.clear();
            displayedMembers.addAll(allMembers);
            // The "more" row is hidden once every member is shown.
            moreHolder.textView.setVisibility(View.GONE);
            memberAdapter.notifyDataSetChanged();
        }
    }

    static class MemberNameAdapter extends ArrayAdapter<ContactPersonInfo> {
        MemberNameAdapter(android.content.Context context, List<ContactPersonInfo> members) {
            super(context, android.R.layout.simple_list_item_1, members);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            ContactPersonInfo info = getItem(position);
            // Type 5 is the group owner, shown as the teacher.
            view.setText(info.getManager() == 5 ? info.getShowName() + "（老师）" : info.getShowName());
            return view;
        }
    }
}
