/*
 * Builds contact entries for the activity's group members on a background thread, using locally
 * known contacts or placeholders from createContactByUid, with the owner placed first. Partial
 * lists are published as progress once they reach the visible count. The final list then replaces
 * allMembers and the displayed slice on the UI thread. Ids that need a server lookup are gathered
 * in memberIds and sent as one comma-joined string to fetchContactByUid.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据群组成员加载成员的详细信息
 */
class MemberLoadTask
        extends
        AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> {
    final ConversationGroupDetailActivity activity;
    final boolean collectIds;  // 是否需要收集成员id
    /**
     * Owned by the caller and appended to from the background thread. Ids missing locally are
     * always added; ids found locally are added only when collectIds is true.
     */
    final List memberIds;

    MemberLoadTask(ConversationGroupDetailActivity activity, boolean collectIds, List memberIds) {
        this.activity = activity;
        this.collectIds = collectIds;
        this.memberIds = memberIds;
    }

    @Override
    protected ArrayList<ContactPersonInfo> doInBackground(Void... params) {
        // 获取新的成员列表
        ArrayList<ContactPersonInfo> newMembers = new ArrayList<ContactPersonInfo>();
        // With no group an empty list is returned, so onPostExecute clears the members and hides
        // the load-more row.
        if (activity.group == null) {
            return newMembers;
        }
        // Iterates over a snapshot of the member collection rather than the group's own
        // collection.
        List memberList = new ArrayList<>(activity.group.getMembers());
        // 开始解析列表的元素
        if (memberList != null && !memberList.isEmpty()) {
            // 如果群组只有自己了，将编辑模式设置为false
            int mmSize = memberList.size();
            if (mmSize <= 1) {
                activity.editMode = false;
            }
            String owner = activity.group.getOwner();
            // 开始获取联系人详细信息
            ContactPersonInfo contact;
            for (String uid : (List<String>) memberList) {
                contact = activity.contactManager.getContact(uid);
                if (contact != null) {
                    // The owner is inserted at index 0. Only a locally found owner is tagged with
                    // manager level 5; a placeholder owner is not tagged.
                    if (uid.equals(owner)) {
                        contact.setManager(5);  // 群主标记
                        newMembers.add(0, contact);
                    } else {
                        newMembers.add(contact);
                    }
                    // 需要时也收集本地已找到的成员id
                    if (collectIds) {
                        memberIds.add(uid);
                    }
                } else {
                    // Unknown members still get a list entry, so the list size matches the member
                    // count.
                    contact = activity.createContactByUid(uid);
                    if (uid.equals(owner)) {
                        newMembers.add(0, contact);
                    } else {
                        newMembers.add(contact);
                    }
                    // 如果本地没找到，则需要收集该人信息，待服务器获取
                    memberIds.add(uid);
                }
                // 成员数达到可见数量后发布进度
                if (activity.visibleCount <= newMembers.size()) {
                    // This list keeps growing after the call, so a copy is published.
                    publishProgress(new ArrayList<ContactPersonInfo>(newMembers));
                }
            }
        } else {
            // A null result is treated as empty by refreshMembers.
            newMembers = null;
        }
        return newMembers;
    }

    @Override
    protected void onProgressUpdate(ArrayList<ContactPersonInfo>... values) {
        applyProgress(values);
    }

    protected void applyProgress(ArrayList<ContactPersonInfo>... values) {
        ArrayList<ContactPersonInfo> olist = new ArrayList<>();
        if (values != null) {
            // Copy first, before allMembers is cleared and refilled.
            olist.addAll(values[0]);
            activity.allMembers.clear();
            activity.allMembers.addAll(olist);
            // 成员数量等于可见数量时刷新列表
            if (activity.allMembers.size() == activity.visibleCount) {
                activity.refreshMemberList(false);
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ContactPersonInfo> result) {
        refreshMembers(result);
    }

    protected void refreshMembers(ArrayList<ContactPersonInfo> result) {
        activity.allMembers.clear();
        if (result != null) {
            activity.allMembers.addAll(result);
        }
        // 清理展示列表数据，并重新添加
        activity.displayedMembers.clear();
        // For example, 25 members with visibleCount 10 shows the first 10 and the load-more row.
        // With 8 members, all 8 are shown and the row is hidden.
        if (activity.visibleCount >= activity.allMembers.size()) {
            activity.displayedMembers.addAll(activity.allMembers);
            // hide the loadMore
            activity.footerView.memberMoreView.setVisibility(View.GONE);
        } else {
            activity.displayedMembers.addAll(activity.allMembers.subList(0,
                    activity.visibleCount));
            // show the loadMore
            activity.footerView.memberMoreView.setVisibility(View.VISIBLE);
        }
        // 如果有需要cx uid的则发送请求
        if (!memberIds.isEmpty()) {
            StringBuilder bld = new StringBuilder();
            for (int i = 0; i < memberIds.size(); i++) {
                // Each id is followed by a comma, so ids a and b become "a,b,".
                bld.append((String) memberIds.get(i)).append(",");
            }
            activity.fetchContactByUid(bld.toString());
        }
        if (activity.memberAdapter != null) {
            activity.memberAdapter.notifyDataSetChanged();
        }
    }

}
