package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K23: a group's member list fetches the members from the server; a tapped member opens their
 * profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupMemberFragmentTest {

    @Test
    public void listsMembersAndOpensOne() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        // the seeded group 示例小组 (id 1), zhangsan's with lisi as member
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, GroupMemberFragment.class.getName())
                .putExtra("groupId", "1");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        AccountTestSupport.settle(() -> ContactsTestSupport.text(root, "李四") != null);
        View row = ContactsTestSupport.text(root, "李四");
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));

        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("uid"));
    }
}
