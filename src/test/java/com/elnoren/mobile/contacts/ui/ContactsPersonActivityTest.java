/*
 * Logs lisi in, runs a full contacts sync and opens the first unit department taken from the cache
 * in ContactsPersonActivity. Its person list fills asynchronously, so the test waits for at least
 * two people and then looks for 张三 among them.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a department of the unit address book lists the people of the unit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ContactsPersonActivityTest {

    /**
     * Sets a flag when the sync task ends, so the test can poll for completion.
     */
    static final class Done extends TaskListener {
        boolean done;

        @Override
        public void onPostExecute(Object result) {
            done = true;
        }
    }

    @Test
    public void departmentListsItsPeople() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        Done synced = new Done();
        // A full sync fills the department cache that the next line reads; without it, the unit
        // department list could be empty.
        new ContactLoader(app).startFullSync(synced);
        AccountTestSupport.settle(() -> synced.done);
        // The first unit department is the one passed to the screen.
        ContactsDepartmentInfo unit = ContactCacheManager.getInstance(app).getDepartments(true).get(0);

        // The department goes in as an extra, so the screen shows that department's people.
        Intent intent = new Intent(app, ContactsPersonActivity.class).putExtra("department", unit);
        ContactsPersonActivity activity = Robolectric.buildActivity(ContactsPersonActivity.class, intent).setup().get();
        ContactsPersonList list = (ContactsPersonList) activity.findViewById(R.id.listView);
        // Waits until the list exists and has at least two people, since the list view loads it
        // after setup.
        AccountTestSupport.settle(() -> list.getList_person() != null && list.getList_person().size() >= 2);
        boolean zhangsan = false;
        // Any person named 张三 sets the flag; order does not matter.
        for (ContactPersonInfo person : list.getList_person()) {
            zhangsan |= "张三".equals(person.getName());
        }
        assertTrue(zhangsan);
    }
}
