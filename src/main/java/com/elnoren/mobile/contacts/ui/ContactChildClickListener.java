package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

/**
 * Routes a click on a row of the fragment's expandable list. A department row opens
 * ContactsPersonActivity for a result with request code 2, except that in choice mode a department
 * row that is already checked goes to onDeptCheckClicked instead. A person row toggles its
 * selection in choice mode. Outside choice mode the fragment's sceneType decides the outcome: open
 * a chat and finish, forward to the person, return that single person as the result, or by default
 * open LoginInfoActivity for the person's uid. The click is reported as handled on every path.
 */
class ContactChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContactSelectFragment owner;

    ContactChildClickListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The child object decides the branch, not the view: anything that is not a
        // ContactsDepartmentInfo goes to the person branch, and the view must then be a
        // PersonItemView for anything to happen.
        Object child = owner.adapter.getChild(groupPosition, childPosition);
        if (child instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo dept = (ContactsDepartmentInfo) child;
            Intent intent = new Intent(owner.activity, ContactsPersonActivity.class);
            if (owner.choiceMode) {
                DeptItemView itemView = (DeptItemView) v;
                if (itemView.isChecked()) {
                    owner.onDeptCheckClicked(itemView);
                } else {
                    // This is the fragment's own argument bundle, edited in place, so removing
                    // "kw" and adding the selection and department also change what later calls to
                    // getArguments return.
                    Bundle args = owner.getArguments();
                    args.remove("kw");
                    // The current person selection travels with the request, so the opened
                    // department screen starts from what is already picked here.
                    args.putParcelableArrayList("selectedItems", owner.selectedPersons);
                    args.putParcelable("dept", dept);
                    intent.putExtras(args);
                    owner.activity.startActivityForResult(intent, 2);
                }
            } else {
                // Outside choice mode the department is added to the same shared argument bundle,
                // but "kw" is left in it.
                Bundle args = owner.getArguments();
                args.putParcelable("dept", dept);
                intent.putExtras(args);
                owner.activity.startActivityForResult(intent, 2);
            }
        } else {
            if (v instanceof PersonItemView) {
                PersonItemView spiv = (PersonItemView) v;
                if (owner.choiceMode) {
                    spiv.toggleSelect();
                } else {
                    final ContactPersonInfo personInfo = spiv.getPersonInfo();
                    if (owner.sceneType == CommonConstants.SCENE_OPEN_CHAT) {
                        Intent intent = new Intent(owner.activity, ChattingActivity.class);
                        Bundle args = owner.getArguments();
                        // The chat path alone falls back to a new Bundle when the fragment has no
                        // arguments.
                        if (args == null) args = new Bundle();
                        args.putParcelable("personInfo", personInfo);
                        intent.putExtras(args);
                        owner.startActivity(intent);
                        // The chat is started from the fragment first; the host then finishes with
                        // RESULT_OK and an empty Intent carrying no data.
                        owner.activity.setResult(Activity.RESULT_OK, new Intent());
                        owner.activity.finish();
                    } else if (owner.sceneType == CommonConstants.SCENE_CHAT_WITH_PERSON) {
                        owner.forwardToPerson(personInfo);
                    } else if (owner.sceneType == CommonConstants.SCENE_SINGLE_SELECT) {
                        // The selection is cleared first, so the returned "selectedItems" list
                        // holds exactly the clicked person.
                        owner.selectedPersons.clear();
                        owner.selectedPersons.add(personInfo);
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("selectedItems",
                                owner.selectedPersons);
                        owner.activity.setResult(Activity.RESULT_OK, intent);
                        owner.activity.finish();
                    } else {
                        Intent intent = new Intent(owner.activity, LoginInfoActivity.class);
                        intent.putExtra("uid", personInfo.getUid());
                        owner.startActivity(intent);
                    }
                }
            }
        }
        // Returning true tells ExpandableListView that the click is consumed, even when no branch
        // acted, such as a non-department child whose view is not a PersonItemView.
        return true;
    }
}
