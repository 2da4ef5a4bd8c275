/*
 * Opens the friend list in a ContactListFragment and decides which source type the list reads. An
 * explicit source type from the caller is kept; otherwise one is derived from "mode" or from the
 * chat source before the container activity is created.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.common.CommonConstants;

/**
 * 我的好友：以 ContactListFragment 显示好友列表，启动时的附加参数即列表的参数。调用者以 "mode"
 * 说明用途时（转发、好友分组选人），或由选人页在聊天中打开时（发起群聊、发消息），换成列表读取的来源类型。
 */
public class MyFriendsActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra(EXTRA_FRAGMENT, ContactListFragment.class.getName());
        // A caller-supplied source type wins over everything below.
        if (!intent.hasExtra(CommonConstants.SOURCE_TYPE_KEY)) {
            int mode = intent.getIntExtra(CommonConstants.PARAM_MODE, 0);
            // With no recognised mode or chat source, the plain friends source is used.
            int source = CommonConstants.SOURCE_FRIENDS;
            // "mode" is checked before the chat source, so a forward request stays a forward even
            // when opened from a chat.
            if (mode == CommonConstants.MODE_FORWARD) {
                source = CommonConstants.SOURCE_FORWARD;
            } else if (mode == CommonConstants.MODE_FRIEND_GROUP) {
                source = CommonConstants.SOURCE_FRIEND_GROUP;
            } else if (intent.getIntExtra(CommonConstants.EXTRA_SOURCE, 0) == CommonConstants.SOURCE_CHAT_GROUP) {
                source = CommonConstants.SOURCE_CREATE_CHAT;
            } else if (intent.getIntExtra(CommonConstants.EXTRA_SOURCE, 0) == CommonConstants.SOURCE_CHAT_SINGLE) {
                source = CommonConstants.SOURCE_CHAT;
            }
            intent.putExtra(CommonConstants.SOURCE_TYPE_KEY, source);
        }
        // The extras must be in the intent before super.onCreate, where the container activity is
        // created with them.
        super.onCreate(savedInstanceState);
    }
}
