package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.LoginResponseParser;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * S17: a new password set on the password screen (opened as the personal centre opens it) is the
 * one the server then accepts; two different entries are refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SetPasswordFragmentTest {

    private ContainerFragmentActivity submit(Application app, String pwd, String again) throws InterruptedException {
        Bundle data = new Bundle();
        data.putInt("modify", 1);
        Intent intent = new Intent(app, ContainerFragmentActivity.class)
                .putExtra("class", SetPasswordFragment.class.getName()).putExtra("data", data);
        ShadowToast.reset();
        ContainerFragmentActivity activity = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etNewPwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.etNewPwd2)).setText(again);
        activity.findViewById(R.id.btnSetPwd).performClick();
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static boolean serverAccepts(String password) {
        UserInfo user = new UserInfo();
        user.setName("lisi");
        user.setPassword(password);
        return new LoginResponseParser().login(AccountManager.getInstance(null).createEmptyUnit(), user).getStatus() == 1;
    }

    @Test
    public void newPasswordIsTheOneTheServerAccepts() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");

        submit(app, "abcdef", "abcdeg");
        assertEquals("密码两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());

        assertTrue(submit(app, "abc12345", "abc12345").isFinishing());
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverAccepts("abc12345"));

        submit(app, "123456", "123456"); // the seeded password, for the other tests
        assertTrue(serverAccepts("123456"));
    }
}
