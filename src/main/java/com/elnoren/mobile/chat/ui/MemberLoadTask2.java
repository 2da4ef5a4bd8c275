/*
 * Builds the member list for a group from its member ids, putting the owner first. Known people
 * come from the activity's contact store; unknown ids get placeholder entries from the activity.
 * Once the growing list exceeds showLimit, copies are published so the capped display can fill
 * early. On completion it fills allMembers, caps displayedMembers at showLimit, updates the title
 * count and asks the activity to look up names for the collected ids.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

class MemberLoadTask2 extends AsyncTask<Void, ArrayList<ContactPersonInfo>, ArrayList<ContactPersonInfo>> {

    final CourseSettingsActivity activity;
    /**
     * When true, ids of members found in the contact store are also gathered.
     */
    boolean collectIds;
    /**
     * Receives the member ids whose names are looked up; the placeholder path adds to it
     * regardless of collectIds.
     */
    List collectedIds;

    MemberLoadTask2(CourseSettingsActivity activity, boolean collectAllIds, List container) {
        this.activity = activity;
        this.collectIds = collectAllIds;
        this.collectedIds = container;
    }

    @Override
    protected ArrayList<ContactPersonInfo> doInBackground(Void... params) {
        return loadMembers(params);
    }

    @Override
    protected void onPostExecute(ArrayList<ContactPersonInfo> contactPersonInfos) {
        showMembers(contactPersonInfos);
    }

    @Override
    protected void onProgressUpdate(ArrayList<ContactPersonInfo>[] values) {
        updateMemberList(values);
    }

    protected ArrayList<ContactPersonInfo> loadMembers(Void... params) {
        ArrayList<ContactPersonInfo> contacts = null;
        // Iterates over a copy of the group's member ids.
        List<String> ids = new ArrayList(activity.group.getMembers());
        if (ids == null || ids.isEmpty()) {
            // With no members the result stays null, which showMembers treats as an empty list.
            contacts = null;
        } else {
            contacts = new ArrayList<ContactPersonInfo>();
            for (String uid : ids) {
                ContactPersonInfo info = activity.contactStore.getContactInfo(uid);
                if (info != null) {
                    // The owner is marked with manager level 5 and moved to the front.
                    if (uid.equals(activity.group.getOwner())) {
                        info.setManager(5);
                        contacts.add(0, info);
                    } else {
                        contacts.add(info);
                    }
                    if (collectIds) {
                        collectedIds.add(uid);
                    }
                    continue;
                }
                // Members missing from the store get a placeholder, and their ids are always
                // collected so their names can be fetched.
                info = activity.createMemberInfo(uid);
                if (uid.equals(activity.group.getOwner())) {
                    contacts.add(0, info);
                } else {
                    contacts.add(info);
                }
                // Partial lists are published only after they outgrow showLimit, which keeps the
                // subList in updateMemberList in range.
                if (activity.showLimit < contacts.size()) {
                    publishProgress(new ArrayList<ContactPersonInfo>(contacts));
                }
                collectedIds.add(uid);
            }
        }

        return contacts;
    }

    protected void updateMemberList(ArrayList<ContactPersonInfo>... values) {
        ArrayList<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
        if (values != null) {
            // Only the first published snapshot is read; because it is a copy, later additions on
            // the background thread do not change it.
            contacts.addAll(values[0]);
        }
        activity.displayedMembers.clear();
        activity.displayedMembers.addAll(contacts.subList(0, activity.showLimit));
        activity.moreHolder.textView.setVisibility(View.VISIBLE);
    }

    protected void showMembers(ArrayList<ContactPersonInfo> result) {
        super.onPostExecute(result);
        activity.allMembers.clear();
        if (result != null) {
            activity.allMembers.addAll(result);
        }
        activity.displayedMembers.clear();
        // Example: with showLimit 8, five members are all shown and "more" is hidden; twelve
        // members show the first 8 and reveal "more".
        if (activity.showLimit >= activity.allMembers.size()) {
            activity.displayedMembers.addAll(activity.allMembers);
            activity.moreHolder.textView.setVisibility(View.GONE);
        } else {
            activity.displayedMembers.addAll(activity.allMembers.subList(0, activity.showLimit));
            activity.moreHolder.textView.setVisibility(View.VISIBLE);
        }
        activity.titleHolder.textView.setText("成员(" + activity.allMembers.size() + ")");

        // Ids are joined with a trailing comma, so a and b give "a,b,".
        if (!collectedIds.isEmpty()) {
            // 以逗号连接的成员id列表
            StringBuilder uidsBuilder = new StringBuilder();
            for (int i = 0; i < collectedIds.size(); i++) {
                uidsBuilder.append((String) collectedIds.get(i)).append(",");
            }
            activity.loadMemberNames(uidsBuilder.toString());
        }
        if (activity.memberAdapter != null) {
            activity.memberAdapter.notifyDataSetChanged();
        }
    }

}
