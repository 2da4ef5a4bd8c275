package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * An invitation code joins its unit: the code is checked for the user who sends it, the user
 * logs in again and the current unit becomes the inviting one; a code with a required field asks for
 * it first; a wrong code keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class InvitationCodeActivityTest {

    private InvitationCodeActivity submit(String code) throws InterruptedException {
        InvitationCodeActivity activity = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editGroupName)).setText(code);
        AccountTestSupport.tap(activity.findViewById(R.id.btnRight));
        return activity;
    }

    @Test
    public void codeJoinsTheUnitAfterLoggingInAgain() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        assertEquals("示例大学", AccountManager.getInstance(app).getCurrentUnit().getName());
        AccountTestSupport.loginElsewhere("zhangsan", "123456"); // the code is for this app's user all the same

        InvitationCodeActivity activity = submit("YQ200");
        Intent[] next = new Intent[1];
        AccountTestSupport.settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(AutoLoginActivity.class.getName(), next[0].getComponent().getClassName());

        AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, next[0]).setup().get();
        AccountTestSupport.settle(autoLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(autoLogin).getResultCode());
        assertEquals("示例图书馆", AccountManager.getInstance(app).getCurrentUnit().getName());

        InvitationCodeActivity back = submit("YQ100"); // his own unit's code takes him back, where the other tests find him
        AccountTestSupport.settle(() -> shadowOf(back).getNextStartedActivity() != null);
    }

    /** 示例大学's code asks wangwu, of 示例图书馆, for his student number; 保存 with it joins, and it is kept. */
    @Test
    public void codeAsksForAStudentNumberThenJoins() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        InvitationCodeActivity activity = submit("YQ100");
        Intent[] next = new Intent[1];
        AccountTestSupport.settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        CompleteValueActivity value = Robolectric.buildActivity(CompleteValueActivity.class, next[0]).setup().get();
        assertEquals("加入示例大学请填写学号", ((TextView) value.findViewById(R.id.tvTitle)).getText().toString());
        TextView save = (TextView) value.findViewById(R.id.btnRight);
        int bar = ((android.graphics.drawable.ColorDrawable) ((android.view.View) save.getParent()).getBackground()).getColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(save.getCurrentTextColor(), bar) >= 4.5); // 保存 reads on the bar
        EditText number = (EditText) value.findViewById(R.id.editGroupName);
        assertEquals("学号", number.getHint().toString());
        number.setText("20260001");
        AccountTestSupport.tap(value.findViewById(R.id.btnRight)); // 保存
        AccountTestSupport.settle(() -> (next[0] = shadowOf(value).getNextStartedActivity()) != null);
        AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, next[0]).setup().get();
        AccountTestSupport.settle(autoLogin::isFinishing);
        assertEquals("示例大学", AccountManager.getInstance(app).getCurrentUnit().getName());

        // kept: the code no longer asks him; his own library's code takes him back
        for (String code : new String[]{"YQ100", "YQ200"}) {
            InvitationCodeActivity again = submit(code);
            AccountTestSupport.settle(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
            assertEquals(AutoLoginActivity.class.getName(), next[0].getComponent().getClassName());
        }
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        InvitationCodeActivity activity = submit("XX1");
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
