/*
 * Makes one user a friend of the signed-in user and checks that the friends list, once loaded from
 * the server, contains that friend by name.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.FriendRequestTest;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My friends list shows the friends fetched from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class MyFriendsActivityTest {

    @Test
    public void listsFriendsFromServer() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        FriendRequestTest.befriend(app, "lisi", "1002", "wangwu", "1003");
        AccountTestSupport.loginAs(app, "wangwu", "123456");

        MyFriendsActivity activity = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        ContactsPersonList list = (ContactsPersonList) activity.findViewById(R.id.lv_myfriends);
        // Waits for a non-empty list, since the fetch is asynchronous and an empty list means it
        // has not arrived.
        AccountTestSupport.settle(() -> list.getList_person() != null && !list.getList_person().isEmpty());
        // ORs across every person, so the friend is found wherever the list places him.
        boolean shown = false;
        for (ContactPersonInfo person : list.getList_person()) {
            shown |= "李四".equals(person.getName());
        }
        assertTrue(shown);
    }
}
