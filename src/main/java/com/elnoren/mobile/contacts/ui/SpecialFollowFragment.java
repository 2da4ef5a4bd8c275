/*
 * Shows the user's special-follow list on top of ContactListFragment, with the persons taken from
 * contactsManager.getSpecialFollowPersons. Keyword filtering reruns over that same source. A check
 * change on a row asks for confirmation before CancelSpecialFollowListener acts. The right button
 * opens the add screen through AddSpecialFollowListener, and its request code brings control back
 * to onActivityResult, which calls refreshList.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * 特别关注列表
 */
public class SpecialFollowFragment extends ContactListFragment {

    /**
     * Request code shared with AddSpecialFollowListener and checked in onActivityResult.
     */
    public final static int REQUEST_ADD_SPECIAL_FOLLOW = 996;

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach, so the flag is already true while the superclass's attach
        // runs.
        attentionMode = true;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText("关注");
        noDataTip.setTipText("点击右上角+号，添加特别关注的人\n关注之后可以去笔记查看被关注的人的笔记哦");
        rightButton.setOnClickListener(new AddSpecialFollowListener(this));
    }

    @Override
    protected void showPersons() {
        waitView.setVisibility(View.GONE);
        // Refills persons from the manager's list each time, so it can be called again after any
        // change.
        persons.clear();
        persons.addAll(contactsManager.getSpecialFollowPersons());
        if (persons.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        personList.setListPerson(persons);
        personList.notifyDataChanged();
        // Friend or attention mode also starts loading that list; other modes skip loadExtraData.
        if (mode == CommonConstants.MODE_FRIENDS
                || mode == CommonConstants.MODE_ATTENTION) {
            loadExtraData();
        }
        loadFlowerData(persons);
        if (persons.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadExtraData() {
        // Any mode other than friends or attention loads nothing here.
        if (mode == CommonConstants.MODE_FRIENDS) {
            contactsManager.loadFriendList(new FriendListLoadCallback(this));
        } else if (mode == CommonConstants.MODE_ATTENTION) {
            contactsManager.loadAttentionList(new AttentionListLoadCallback(this));
        }
    }

    @Override
    protected void filterPersons() {
        // Filters the full special-follow list rather than persons, so a shorter keyword widens
        // the result again.
        persons.clear();
        for (ContactPersonInfo person : contactsManager.getSpecialFollowPersons()) {
            if (matchesKeyword(person, keyword)) {
                persons.add(person);
            }
        }
        personList.setListPerson(persons);
        personList.notifyDataChanged();
        if (persons.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPersonCheckChanged(ContactPersonInfo info, boolean checked) {
        // A check change asks before cancelling, whatever checked is; only the confirm button
        // passes the person on.
        new ConfirmDialog(activity)
                .setMessage("您确定要取消特别关注？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new CancelSpecialFollowListener(this, info))
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void toggleTop(ContactPersonInfo info) {
        if (persons == null || info == null) {
            return;
        }
        // Clears the top sign and drops the first person with the same uid, then refreshes the
        // manager and rebuilds through showPersons.
        info.setTopsign(0);
        for (int i = 0; i < persons.size(); i++) {
            ContactPersonInfo info2 = persons.get(i);
            if (info.getUid().equals(info2.getUid())) {
                persons.remove(i);
                break;
            }
        }
        this.contactsManager.refresh();
        showPersons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the add screen refreshes the list whatever the result code; other
        // requests go to the superclass.
        if (requestCode == REQUEST_ADD_SPECIAL_FOLLOW) {
            refreshList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
