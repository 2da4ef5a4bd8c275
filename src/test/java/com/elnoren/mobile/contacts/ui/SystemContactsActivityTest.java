/*
 * Serves a fixed phone address book through a content provider registered under the contacts
 * authority, then opens the contacts screen on it. In choice mode, the first person picked and
 * confirmed comes back under "selectedItems" with spaces stripped from the number. From the main
 * tab's contacts page, tapping a person sends an invitation, and each server answer appears as a
 * toast.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The phone's contacts are listed; in choice mode the picked ones come back as
 * "selectedItems" with their numbers; otherwise tapping one sends it an invitation, and the server's
 * answer shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SystemContactsActivityTest {

    /** The phone's address book: two people, one with a spaced number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and sort order and always returns the same three rows. The
         * first row's number contains spaces.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row supplies two values, name then number, so the requested projection must
            // name exactly two columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"赵六", "138 0000 0009"});
            cursor.addRow(new Object[]{"钱七", "13900000007"});
            cursor.addRow(new Object[]{"李四", "13800000002"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registering the provider under ContactsContract.AUTHORITY makes the screen's contact queries
     * reach PhoneBook. The wait for three adapter rows ensures the whole book is loaded before any
     * tap.
     */
    private static SystemContactsActivity open(boolean choice) throws InterruptedException {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent();
        intent.putExtra("choiceModel", choice);
        SystemContactsActivity activity = Robolectric.buildActivity(SystemContactsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        AccountTestSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return activity;
    }

    /**
     * Closes the screens opened by the test after it ends.
     */
    @After
    public void closeScreens() {
        ContactsTestSupport.close();
    }

    @Test
    public void pickReturnsNumbers() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");

        SystemContactsActivity picker = open(true);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        // Position 0 is the first row, the person whose number was stored with spaces.
        shadowOf(list).performItemClick(0);
        picker.findViewById(R.id.btnRight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ContactPersonInfo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals(1, picked.size());
        // Stored as "138 0000 0009", the number comes back as "13800000009", so spaces are removed
        // before returning.
        assertEquals("13800000009", picked.get(0).getPhone());
    }

    /** 联系人 → 手机通讯录; a tap on a person invites him, and the server's answer shows. */
    @Test
    public void inviteShowsTheServersAnswer() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Registered before the app starts, so the book reached through the tabs reads these rows.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ActivityController<MainTabActivity> tabs = ContactsTestSupport.startAndLogIn(app, "zhangsan");
        ContactsTestSupport.tap(tabs.get().findViewById(R.id.rbTabContacts));
        ContactsTestSupport.tapText(tabs.get().getSupportFragmentManager().findFragmentByTag("tabContacts").getView(), "手机通讯录");
        View book = ContactsTestSupport.next(tabs.get()).getWindow().getDecorView();
        ContactsTestSupport.tapText(book, "钱七");
        AccountTestSupport.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first toast ends with the invited number, exactly as stored for that person.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("邀请13900000007"));
        ContactsTestSupport.tapText(book, "李四");
        // Waits for a second toast, since the latest toast would otherwise still be the first
        // invitation's.
        AccountTestSupport.settle(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("李四已在使用，可直接加为好友", ShadowToast.getTextOfLatestToast());
    }
}
