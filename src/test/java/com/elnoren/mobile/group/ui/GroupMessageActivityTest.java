/*
 * End-to-end Robolectric test of a join request, from the manager's messages tab to the server's
 * member list. Server state is prepared through HttpUtils calls made as two different users. The
 * app is then reset and the manager logs in through the UI, and the agreement is checked on the
 * server.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With a join request pending in a group he manages, the manager's 消息 tab lists 群验证消息,
 * which opens GroupMessageActivity; he agrees there, and the applicant becomes a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupMessageActivityTest {

    /**
     * Closes the screens opened through ContactsTestSupport so they do not carry over into another
     * test.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void managerAgreesToAJoinRequestFromTheMessagesTab() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        final String groupId = GroupTestSupport.newGroup(app, "审核小组", "");
        // Turns the group's check flag to 1, so the join below is left as a request for the
        // manager.
        HttpUtils.get(ApiUrls.updateCircleCheck("1001", groupId, 1));
        GroupTestSupport.signIn("1003", "王五");
        HttpUtils.get(ApiUrls.joinCircle("1003", groupId));

        // Resets the app and logs out, so the main screen starts from the login as zhangsan rather
        // than from the last signIn as 1003.
        AccountTestSupport.freshApp();
        AccountTestSupport.logout();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        ContactsTestSupport.tap(main.findViewById(R.id.rbTabMessage));
        ContactsTestSupport.tapText(main.getWindow().getDecorView(), "群验证消息");
        // The inbox is the activity started by tapping 群验证消息 on the main screen.
        Activity inbox = ContactsTestSupport.next(main);
        ContactsTestSupport.tapInRow(inbox.getWindow().getDecorView(), "审核小组", "同意");
        // The uid is matched with its quotes so that another number containing 1003 would not
        // pass.
        GroupTestSupport.settle(() -> HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1001", 0, 1, 50)).contains("\"1003\""));
        assertTrue(HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1001", 0, 1, 50)).contains("\"1003\""));
    }
}
