package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ResourceTestSupport;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.util.HttpUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * After making a group chat, the messages tab's 通讯录 row then "我加入的群聊" lists it, without
 * the chats of the user's classes (course groups), and its row opens the group chat. lisi, a
 * member of zhangsan's group, no longer finds on his messages tab a group its owner dissolved, and
 * leaves zhangsan's group from its row in 我加入的群聊, which offers him 退出 (not 解散).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatGroupListTest {

    @Test
    public void listsMyGroupsButNotCourseChats() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        String groupId = ChatTestSupport.makeGroup(app, main).chatId;
        ChatGroupListFragment list = myGroups(main);

        for (ConversationInfo info : list.conversations) {
            assertEquals(false, info.getId().startsWith("chat300"));
        }
        ChatTestSupport.tapItem(() -> rowOf(list, groupId));
        ChattingActivity chat = ChatTestSupport.next(list.getActivity(), ChattingActivity.class);
        assertEquals(groupId, chat.chatId);
    }

    @Test
    public void memberLeavesTheGroupAndADissolvedOneIsGone() throws Exception {
        Application app = AccountTestSupport.freshApp();
        String groupId = ChatTestSupport.makeGroup(app, ChatTestSupport.messagesTab(app)).chatId;
        EMGroup old = EMGroupManager.getInstance().createPublicGroup("旧群", "", new String[]{"1002"}, false, 200);
        ChatTestSupport.sendText(old.getGroupId(), "旧消息", true);
        ChatTestSupport.sendText("1002", "你好", false);

        AccountTestSupport.loginAs(app, "lisi", "123456");
        ChatTestSupport.imLogin("1002");
        AccountTestSupport.offEventBus();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        ChatTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        AccountTestSupport.settle(() -> ChatTestSupport.messageList(main) != null
                && ChatTestSupport.messageList(main).getView() != null);
        AccountTestSupport.settle(() -> titles(main).contains("旧群"));
        // zhangsan dissolves 旧群 on his phone
        HttpUtils.getString("http://im.example/im/group/destroy?user=1001&groupId=" + old.getGroupId());

        ChatGroupListFragment list = myGroups(main);
        View row = rowOf(list, groupId);
        ResourceTestSupport.swipeLeft(list.listView, row);
        TextView action = (TextView) row.findViewById(R.id.tvDelete);
        assertEquals("退出", action.getText().toString());
        ChatTestSupport.tap(action);
        ChatTestSupport.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AccountTestSupport.settle(() -> rowOf(list, groupId) == null);
        assertFalse(EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers().contains("1002"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AccountTestSupport.settle(() -> titles(main).contains("张三") && !titles(main).contains("旧群")
                && !titles(main).contains(old.getGroupId()));
        assertFalse(titles(main).contains(old.getGroupId()));
        assertFalse(titles(main).contains("旧群"));
    }

    /** The titles of the rows of the messages tab. */
    private static List<String> titles(MainTabActivity main) {
        List<String> titles = new ArrayList<>();
        for (ConversationInfo info : new ArrayList<>(ChatTestSupport.messageList(main).conversations)) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /** The row of the group groupId, scrolled to: groups of equal last message times keep the server's order. */
    private static View rowOf(ChatGroupListFragment list, String groupId) {
        int position = -1;
        for (int i = 0; i < list.conversations.size(); i++) {
            if (groupId.equals(list.conversations.get(i).getId())) {
                position = i + list.listView.getHeaderViewsCount();
            }
        }
        if (position < 0) {
            return null;
        }
        if (position < list.listView.getFirstVisiblePosition() || position > list.listView.getLastVisiblePosition()) {
            list.listView.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.listView.getChildAt(position - list.listView.getFirstVisiblePosition());
    }

    /** From the messages tab: 通讯录, 我加入的群聊; the list once it shows the group 李四、王五. */
    private static ChatGroupListFragment myGroups(MainTabActivity main) throws Exception {
        ChatTestSupport.tapText(main.getWindow().getDecorView(), "通讯录");
        ChatTestSupport.tapText(main.getWindow().getDecorView(), "我加入的群聊");
        FragmentContainerActivity groups = ChatTestSupport.next(main, FragmentContainerActivity.class);
        View decor = groups.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ChatTestSupport.withText(decor, "李四、王五") != null);
        return (ChatGroupListFragment) groups.getFragment();
    }
}
