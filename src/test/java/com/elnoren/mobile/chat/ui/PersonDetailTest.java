/*
 * Drives a one-to-one chat through its details screen into a new group, then checks that group on
 * the chat server. ChatTestSupport opens the chat and follows each started screen.
 * ContactsTestSupport.find locates views by type and test. Each step acts on the screen that the
 * previous step opened.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.GroupInfoHeaderView;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The details of the chat with lisi make a group from it: the "+" after the partner opens the
 * person picker with lisi chosen; wangwu ticked in 我的好友 and 完成 make the group of the three.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonDetailTest {

    @Test
    public void addingPeopleToAChatMakesAGroup() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChattingActivity chat = ChatTestSupport.messageTo(app, ChatTestSupport.messagesTab(app), "李四");
        ChatTestSupport.tap(chat.rightButton);
        ConversationPersonDetailActivity detail = ChatTestSupport.next(chat, ConversationPersonDetailActivity.class);
        // The 建立群聊 title shows that the chat's right button opened the details screen used for
        // making a group.
        assertEquals("建立群聊", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // the partner's header stands above the members, not below them
        ListView members = (ListView) detail.findViewById(R.id.lvGroupUser);
        View header = ContactsTestSupport.find(members, GroupInfoHeaderView.class, v -> true);
        // getPositionForView gives the header's adapter position. A position below
        // getHeaderViewsCount means it was added as a list header, so it sits above every member
        // row.
        assertTrue(members.getPositionForView(header) < members.getHeaderViewsCount());
        // The add button is found as the shown ImageView whose drawable Robolectric records as
        // created from topic_img_add. The isShown check skips any hidden view with the same icon.
        ChatTestSupport.tap(ContactsTestSupport.find(detail.getWindow().getDecorView(), ImageView.class,
                v -> v.isShown() && shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.topic_img_add));

        SelPersonActivity picker = ChatTestSupport.next(detail, SelPersonActivity.class);
        ChattingActivity group = ChatTestSupport.groupFromPicker(picker, "我的好友", "王五");
        // The group is read back from the server by the new chat's id, so the check covers what
        // the server holds and not only what the screen shows.
        EMGroup made = EMGroupManager.getInstance().getGroupFromServer(group.chatId);
        // Only the presence of 1002 and 1003 is checked; other members are not checked.
        assertTrue(made.getMembers().contains("1002") && made.getMembers().contains("1003"));
    }
}
