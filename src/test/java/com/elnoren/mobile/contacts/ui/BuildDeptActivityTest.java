/*
 * Builds a department in the custom address book and adds people to it by phone, using each
 * screen's btnRight. Nothing is read straight back from these screens: a department sync refreshes
 * the local cache, and the cache is then searched for the new department and for the added uid. A
 * number the server does not know raises a toast, and that screen stays open.
 */
package com.elnoren.mobile.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.contacts.db.ContactCacheManager;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.fanzhou.task.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A department made in the custom address book, and a person added to it by phone,
 * come back with the next address book resync; an unknown phone is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class BuildDeptActivityTest {

    /**
     * A listener whose only job is to set a flag when the task finishes; settle polls that flag.
     */
    static final class Done extends TaskListener {
        boolean done;

        @Override
        public void onPostExecute(Object result) {
            done = true;
        }
    }

    /**
     * Starts a department sync and waits until it has finished, so the cache reads that follow see
     * what the server holds.
     */
    private static void resync(Application app) throws InterruptedException {
        Done done = new Done();
        new ContactLoader(app).startDepartmentSync(done);
        AccountTestSupport.settle(() -> done.done);
    }

    @Test
    public void buildDepartmentAndAddPerson() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ContactsTestSupport.reset();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        // Syncs once before building so the cache holds wangwu's existing departments.
        resync(app);

        BuildDeptActivity build = Robolectric.buildActivity(BuildDeptActivity.class).setup().get();
        TextView cancel = (TextView) build.findViewById(R.id.btnLeft);
        // The cancel button's parent is the title bar; its background is read as a ColorDrawable
        // to get one solid color to compare against.
        int bar = ((ColorDrawable) ((View) cancel.getParent()).getBackground()).getColor();
        // A ratio of 4.5 is the usual WCAG minimum for normal-size text.
        assertTrue(ColorUtils.calculateContrast(cancel.getCurrentTextColor(), bar) >= 4.5); // 取消 reads on the bar
        ((EditText) build.findViewById(R.id.editName)).setText("读书会");
        build.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(build::isFinishing);
        // The screen reports the change through a static flag rather than through its result.
        assertTrue(BuildDeptActivity.isDeptChanged);
        resync(app);
        ContactsDepartmentInfo dept = null;
        // Scans the non-unit departments by name; if two match, the last one wins.
        for (ContactsDepartmentInfo d : ContactCacheManager.getInstance(app).getDepartments(false)) {
            if ("读书会".equals(d.getName())) {
                dept = d;
            }
        }
        assertNotNull(dept);

        // pid tells the person screen which department gets the new member.
        Intent intent = new Intent(app, BuildPersonActivity.class).putExtra("pid", dept.getId());
        BuildPersonActivity unknown = Robolectric.buildActivity(BuildPersonActivity.class, intent).setup().get();
        ((EditText) unknown.findViewById(R.id.editName)).setText("13000000000");
        unknown.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        // A refused number leaves the screen open, so the user can correct it.
        assertFalse(unknown.isFinishing());

        // A new screen with the same intent, this time with a number the server knows, which
        // resolves to uid 1002.
        BuildPersonActivity add = Robolectric.buildActivity(BuildPersonActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editName)).setText("13800000002");
        add.findViewById(R.id.btnRight).performClick();
        AccountTestSupport.settle(add::isFinishing);
        assertTrue(BuildPersonActivity.dataChanged);
        resync(app);
        boolean found = false;
        // After the resync the added person should be stored under category 4.
        for (ContactPersonInfo p : ContactManager.getInstance(app).getPersonsByCata(4)) {
            // Ors the match into the flag, so the result does not depend on where 1002 falls in
            // the list.
            found |= "1002".equals(p.getUid());
        }
        assertTrue(found);
    }
}
