package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C14: the group id read from a group's QR code opens the join screen, which shows the group and
 * joins it, then opens the group chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class JoinGroupByQrTest {

    @Test
    public void scannedGroupIsJoined() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.imLogin("1002");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("读书会", "", new String[]{"1003"}, false, 200);
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");

        AddImGroupByQRCodeActivity activity = Robolectric.buildActivity(AddImGroupByQRCodeActivity.class,
                new Intent(app, AddImGroupByQRCodeActivity.class).putExtra("imGroupId", group.getGroupId())).setup().get();
        AccountTestSupport.settle(() -> activity.findViewById(R.id.rlContent) != null
                && activity.findViewById(R.id.rlContent).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnAddGroup).performClick();
        AccountTestSupport.settle(activity::isFinishing);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(group.getGroupId(), opened.getStringExtra("imGroupName"));
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getMembers().contains("1001"));
    }
}
