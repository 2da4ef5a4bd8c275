package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The messages tab: C1 a message lisi sent to zhangsan through the IM service shows in
 * zhangsan's messages tab, and tapping its row opens the chat with lisi; C3 the "+" menu starts a
 * group chat or sends a message through the person picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ConversationListTest {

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
        ChatTestSupport.sendText("1001", "你好，张三", false);

        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabMessage")).setup().get();
        final ConversationListFragment[] list = new ConversationListFragment[1];
        AccountTestSupport.settle(() -> (list[0] = listOf(activity)) != null && rowOf(list[0], "1002") >= 0);

        int row = rowOf(list[0], "1002");
        assertEquals("你好，张三", list[0].conversations.get(row).getContent().toString());
        int position = row + list[0].listView.getHeaderViewsCount();
        list[0].listView.performItemClick(null, position, position);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("imUsername"));
    }

    @Test
    public void plusMenuOpensThePersonPicker() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabMessage")).setup().get();
        final ConversationListFragment[] list = new ConversationListFragment[1];
        AccountTestSupport.settle(() -> (list[0] = listOf(activity)) != null && list[0].getView() != null);

        String[] titles = {"发起群聊", "发消息"};
        int[] items = {R.id.tv_menu_group_chat, R.id.tv_menu_message};
        for (int i = 0; i < items.length; i++) {
            list[0].getView().findViewById(R.id.btnRight).performClick();
            View menu = shadowOf(app).getLatestPopupWindow().getContentView();
            menu.findViewById(items[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelPersonActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(titles[i], opened.getStringExtra("title"));
        }
    }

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
