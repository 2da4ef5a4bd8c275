package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * K13, K14: the contacts tab fetches the unit address book into the local cache when it has
 * nothing to show, and its "我的好友" row opens the friends list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class DepartmentHeaderFragmentTest {

    private static DeptItemView findItem(View view, String name) {
        if (view instanceof DeptItemView) {
            ContactsDepartmentInfo info = ((DeptItemView) view).getDepartmentInfo();
            return info != null && name.equals(info.getName()) ? (DeptItemView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DeptItemView found = findItem(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void syncsUnitBookAndOpensFriends() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactCacheManager depts = ContactCacheManager.getInstance(app);
        depts.clearAll();

        Intent intent = FragmentContainerActivity.newIntent(app, new DepartmentHeaderFragment());
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();
        AccountTestSupport.settle(() -> !depts.getDepartments(true).isEmpty());
        List<ContactsDepartmentInfo> unit = depts.getDepartments(true);
        assertEquals("示例大学", unit.get(0).getName());

        DeptItemView friends = findItem(activity.getWindow().getDecorView(), "我的好友");
        assertNotNull(friends);
        friends.performClick();
        assertEquals(MyFriendsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
