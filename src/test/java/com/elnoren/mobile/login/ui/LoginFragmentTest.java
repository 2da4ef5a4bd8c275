/*
 * Covers the login screen against the backend. A right password finishes it with RESULT_OK, and
 * the launcher then starts the main tabs. A wrong password shows a toast and stays open.
 * Destroying the screen leaves the sign-in callback list as it was. The screen opens on the right
 * tab, with the tab mark's animation ending under it. QQ sign-in ends in a cancel toast. Every
 * test starts from freshApp, so no login or account singleton carries over.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.auth.LoginStateManager;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Logging in with account and password on the login screen (LoginFragment through
 * AccountService) on the stand-in backend; the launcher then enters the main tabs as that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LoginFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts without a logged-in user and with the
        // backend and AccountService ready.
        app = AccountTestSupport.freshApp();
    }

    /**
     * Shared by the success and failure tests. It fills the account and password fields on the
     * left tab and taps login.
     */
    private LoginActivity login(String account, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.rb_login_tab_left)); // 动态密码登录
        AccountTestSupport.settle(() -> true);
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        AccountTestSupport.tap(activity.findViewById(R.id.btnLogin));
        // Waits for either outcome. Success finishes the screen, and failure shows a toast.
        AccountTestSupport.settle(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountAndPasswordLogInAndReachTheMainTabs() throws Exception {
        // A separate screen checks the password hint under native graphics before the real login
        // runs.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        AccountTestSupport.tap(form.findViewById(R.id.rb_login_tab_left)); // 动态密码登录
        AccountTestSupport.assertHintFits((EditText) form.findViewById(R.id.etPassword));
        LoginActivity activity = login("zhangsan", "123456");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AccountManager accountManager = AccountManager.getInstance(app);
        assertTrue(accountManager.isLoggedIn());
        assertEquals("13800000001", accountManager.getCurrentUser().getName());
        assertEquals("示例大学", accountManager.getCurrentUnit().getName());

        // The launcher screen decides where to go from the login state that was just stored.
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        AccountTestSupport.settle(logo::isFinishing);
        Intent first = null;
        // Drains every started intent. Since the shadow hands out the latest first, the last one
        // drained is the first one started.
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            first = next; // the shadow hands out the latest first
        }
        assertNotNull(first);
        assertEquals(MainTabActivity.class.getName(), first.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        LoginActivity activity = login("zhangsan", "654321");
        assertFalse(activity.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The failed attempt must not leave a user logged in.
        assertFalse(AccountManager.getInstance(app).isLoggedIn());
    }

    /** A closed login screen is no longer kept by the shared sign-in state. */
    @Test
    public void closedLoginScreenIsLetGo() throws Exception {
        // Reads the private callback list of the shared LoginStateManager, which outlives any one
        // screen.
        Field field = LoginStateManager.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(LoginStateManager.getInstance());
        int before = callbacks.size();
        // Runs the screen through its whole lifecycle to destroy, so anything it registered on
        // create should be gone again.
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().pause().stop().destroy();
        // Comparing sizes rather than expecting zero allows for callbacks that other objects hold.
        assertEquals(before, callbacks.size());
    }

    /** The screen opens on its right tab, and the tab mark slides under that tab. */
    @Test
    public void tabMarkEndsUnderTheOpenTab() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        RadioButton right = (RadioButton) activity.findViewById(R.id.rb_login_tab_right);
        View mark = activity.findViewById(R.id.iv_tab_bottom_img);
        AccountTestSupport.settle(() -> right.getWidth() > 0);
        assertTrue(right.isChecked());
        // initialize with zero sizes is enough for a translation. The first getTransformation call
        // at time 0 sets the start time, so the second sample is 1000 ms after start.
        Transformation end = new Transformation();
        mark.getAnimation().initialize(0, 0, 0, 0);
        mark.getAnimation().getTransformation(0, end);
        mark.getAnimation().getTransformation(1000, end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        // The mark's final x shift must equal the gap between its left edge and the right tab's
        // left edge, to within one pixel.
        assertEquals(right.getLeft() - mark.getLeft(), matrix[Matrix.MTRANS_X], 1);
    }

    /** QQ sign-in goes to the sign-in service (a stand-in that signs nobody in) and ends cancelled. */
    @Test
    public void qqSignInReportsTheServiceAnswer() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
                .setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.rb_login_tab_left)); // 动态密码登录
        AccountTestSupport.tap(activity.findViewById(R.id.ivQQ));
        // The toast is read straight after the tap, with no looper run in between.
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
