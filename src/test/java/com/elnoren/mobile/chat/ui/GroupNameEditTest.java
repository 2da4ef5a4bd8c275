package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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
 * C10: the owner renames the group chat from its details (GroupNameEditActivity); a blank name is
 * refused, a new one is saved on the server and the IM group carries it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupNameEditTest {

    @Test
    public void ownerRenamesTheGroup() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        EMGroup group = EMGroupManager.getInstance().createPublicGroup("讨论组", "", new String[]{"1002"}, false, 200);
        GroupNameEditActivity activity = Robolectric.buildActivity(GroupNameEditActivity.class,
                new Intent(app, GroupNameEditActivity.class).putExtra("imGroupId", group.getGroupId())
                        .putExtra("imGroupName", group.getGroupName())).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.editName);

        name.setText("   ");
        activity.findViewById(R.id.btnRight).performClick();
        assertFalse(activity.isFinishing());

        name.setText("期末复习组");
        activity.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("期末复习组", EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getGroupName());
    }
}
