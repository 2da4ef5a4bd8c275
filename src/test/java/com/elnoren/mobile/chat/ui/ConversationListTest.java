/*
 * Checks the messages tab and the 发消息 path from it. The first test sends a text from IM id 1002 to
 * 1001 before zhangsan logs in, opens MainTabActivity on tabMessage, finds the nested
 * ConversationListFragment, and clicks the row for 1002. The other tests go through
 * ChatTestSupport helpers and the chain of picker activities, then check the chat's contactInfo.
 * listOf and rowOf give null or -1 while nothing is found, so they can be used inside settle
 * conditions.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The messages tab: a message lisi sent to zhangsan through the IM service shows in
 * zhangsan's messages tab, and tapping its row opens the chat with lisi; the "+" menu's 发消息
 * opens the person picker, whose 我的好友 row lists the friends, and a tap on lisi opens the chat;
 * its 单位通讯录 lists 示例大学, where a tap on zhaoliu (no friend) opens the chat and the pickers close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ConversationListTest {

    /**
     * Looks only one level deep: the activity's top-level fragments, and the child fragments of
     * each ConversationHostFragment. The first ConversationListFragment found is returned, or null
     * if there is none.
     */
    private static ConversationListFragment listOf(MainTabActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConversationHostFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof ConversationListFragment) {
                        return (ConversationListFragment) child;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void listsBackendConversationAndOpensIt() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.imLogin("1002");
        // The text is sent while the IM session is 1002, before the app login, so it already
        // exists when zhangsan's tab loads.
        ChatTestSupport.sendText("1001", "你好，张三", false);

        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabMessage")).setup().get();
        final ConversationListFragment[] list = new ConversationListFragment[1];
        // The one-element array carries the fragment out of the lambda, because a captured local
        // must be effectively final. The condition needs both the fragment and a row for 1002.
        AccountTestSupport.settle(() -> (list[0] = listOf(activity)) != null && rowOf(list[0], "1002") >= 0);

        int row = rowOf(list[0], "1002");
        assertEquals("你好，张三", list[0].conversations.get(row).getContent().toString());
        // List positions count header views first. For example, a conversation at index 2 with one
        // header is clicked at position 3.
        int position = row + list[0].listView.getHeaderViewsCount();
        list[0].listView.performItemClick(null, position, position);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        // The click must start ChattingActivity with imUsername 1002.
        assertEquals("1002", opened.getStringExtra("imUsername"));
    }

    @Test
    public void sendMessagePicksAFriendAndOpensTheChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChattingActivity chat = ChatTestSupport.messageTo(app, ChatTestSupport.messagesTab(app), "李四");
        // The chat opened through 我的好友 must be with uid 1002, named 李四.
        assertEquals("1002", chat.contactInfo.getUid());
        assertEquals("李四", chat.contactInfo.getName());
    }

    @Test
    public void sendMessagePicksAUnitPersonAndOpensTheChat() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        // The path runs as follows: btnRight opens a popup, and tv_menu_message in it opens
        // SelPersonActivity. 单位通讯录 then opens AddGroupMemberActivity, 示例大学 opens
        // ContactsPersonActivity, and 赵六 opens the chat.
        ChatTestSupport.tap(ChatTestSupport.messageList(main).getView().findViewById(R.id.btnRight));
        ChatTestSupport.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_menu_message));
        SelPersonActivity picker = ChatTestSupport.next(main, SelPersonActivity.class);
        ChatTestSupport.tapText(picker.getWindow().getDecorView(), "单位通讯录");
        AddGroupMemberActivity book = ChatTestSupport.next(picker, AddGroupMemberActivity.class);
        ContactsTestSupport.tapText(book.getWindow().getDecorView(), "示例大学");
        ContactsPersonActivity unit = ChatTestSupport.next(book, ContactsPersonActivity.class);
        ChatTestSupport.tapItem(() -> ChatTestSupport.friendRow(unit, "赵六"));
        ChattingActivity chat = ChatTestSupport.next(unit, ChattingActivity.class);
        AccountTestSupport.settle(() -> chat.findViewById(R.id.et_input) != null);
        // 赵六's chat is keyed by uid 1004.
        assertEquals("1004", chat.contactInfo.getUid());
        // Going back from the unit list and then from the address book must leave the person
        // picker finishing.
        ChatTestSupport.back(book, unit);
        ChatTestSupport.back(picker, book);
        assertTrue(picker.isFinishing());
    }

    /**
     * Returns the index of the single-chat entry with this id. It returns -1 while conversations
     * is null or holds no match, and the type check skips a group entry with the same id.
     */
    private static int rowOf(ConversationListFragment fragment, String id) {
        if (fragment.conversations == null) {
            return -1;
        }
        for (int i = 0; i < fragment.conversations.size(); i++) {
            ConversationInfo info = fragment.conversations.get(i);
            if (id.equals(info.getId()) && info.getType() == ConversationInfo.TYPE_CHAT_SINGLE) {
                return i;
            }
        }
        return -1;
    }
}
