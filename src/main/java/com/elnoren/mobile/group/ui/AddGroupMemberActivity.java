package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ContactSelectorActivity;

/**
 * Picks people to add to a group from the address book (the contact picker, with the extras as
 * its arguments: the people already picked, the member type); the pick is its result. Opened by
 * the person picker to start a group chat or add to one, the picker makes the group itself; to
 * send a message, it opens the chat with the person tapped.
 */
public class AddGroupMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ContactSelectorActivity fragment = new ContactSelectorActivity();
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            // 发消息 (SOURCE_CHAT_SINGLE): a tap on a person opens the chat, as its 我的好友 does
            boolean single = args.getInt(CommonConstants.EXTRA_SOURCE) == CommonConstants.SOURCE_CHAT_SINGLE;
            args.putBoolean("choiceModel", !single);
            // 单位通讯录: the unit's departments are listed, to pick their people
            if (args.getInt(CommonConstants.EXTRA_CONTACTS_TYPE) == CommonConstants.CONTACTS_TYPE_UNIT) {
                args.putBoolean("showDeptList", true);
            }
            if (args.getInt(CommonConstants.EXTRA_SOURCE) == CommonConstants.SOURCE_CHAT_GROUP) {
                args.putInt(CommonConstants.KEY_SCENE_TYPE, CommonConstants.SCENE_CREATE_CHAT);
            } else if (single) {
                args.putInt(CommonConstants.KEY_SCENE_TYPE, CommonConstants.SCENE_OPEN_CHAT);
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /** Results of the screens the picker opened through this activity go to the picker. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
