package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher goes to the main tabs, as a guest at once, and with a stored account after
 * logging it in again on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class LogoTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.freshApp();
    }

    /** Starts Logo and returns the first screen it opens (null when it opens none). */
    static Intent launch() throws InterruptedException {
        List<Intent> started = launch(new Intent(RuntimeEnvironment.getApplication(), Logo.class));
        return started.isEmpty() ? null : started.get(0);
    }

    /** Starts Logo with the intent and returns the screens it opens, in order. */
    static List<Intent> launch(Intent intent) throws InterruptedException {
        Logo logo = Robolectric.buildActivity(Logo.class, intent).setup().get();
        AccountTestSupport.settle(logo::isFinishing);
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            started.add(0, next); // the shadow hands out the latest first
        }
        return started;
    }

    @Test
    public void guestGoesToTheMainTabs() throws Exception {
        Intent next = launch();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountManager.getInstance(app).isGuest());
    }

    @Test
    public void storedAccountIsLoggedInAgainBeforeTheMainTabs() throws Exception {
        AccountManager accountManager = AccountManager.getInstance(app);
        UserInfo user = new UserInfo();
        user.setId("1001");
        user.setName("13800000001");
        user.setPassword("123456");
        user.setUnitId("100");
        accountManager.setCurrentUser(user);
        UnitInfo unit = new UnitInfo();
        unit.setId("100");
        unit.setDxfid("100");
        unit.setName("示例大学");
        accountManager.setCurrentUnit(unit);

        Intent next = launch();
        assertNotNull(next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(accountManager.isLoggedIn());
        assertEquals("张三", accountManager.getCurrentUser().getRealName());
    }

    /** A link tapped in another app, as Android delivers it: resolved through the manifest's filters. */
    static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(uri, target);
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /**
     * Links reach Logo: an ISBN link goes to the main tabs with the code, a shared note link opens
     * that note after them, a login link for another account opens the login screen with it.
     */
    @Test
    public void linksAreRoutedAfterTheMainTabs() throws Exception {
        List<Intent> isbn = launch(link("goethe://9787111111111"));
        assertEquals(MainTabActivity.class.getName(), isbn.get(0).getComponent().getClassName());
        assertEquals("9787111111111", isbn.get(0).getStringExtra("CaptureIsbn"));

        List<Intent> note = launch(link("chaoxingshareback://cid=42"));
        assertEquals(MainTabActivity.class.getName(), note.get(0).getComponent().getClassName());
        Intent last = note.get(note.size() - 1);
        assertEquals("com.elnoren.mobile.note.ui.ShowNoteActivity", last.getComponent().getClassName());
        assertEquals("42", last.getStringExtra("noteId"));

        List<Intent> login = launch(link("mobilelib://open/login?username=lisi"));
        last = login.get(login.size() - 1);
        assertEquals(LoginActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("lisi", last.getStringExtra("username"));
    }

    /**
     * After an upgrade from a version before 7, the login the old version saved is validated: the
     * start button asks for it, and a tap logs that account in and enters the main tabs.
     */
    @Test
    public void legacyLoginIsValidatedAfterTheUpgrade() throws Exception {
        app.getSharedPreferences("stateSaver", 0).edit().putString("version", "6.2.1").commit();
        app.getSharedPreferences("user_info", 0).edit().putString("username", "zhangsan")
                .putString("password", "123456").putInt("schoolid", 100).putInt("mode", 1).commit();
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        AccountTestSupport.settle(() -> logo.findViewById(R.id.rlBtnLogin).isShown());
        assertEquals("验证用户", ((TextView) logo.findViewById(R.id.tvBtnLogin)).getText().toString());
        assertFalse(logo.isFinishing());

        AccountTestSupport.tap(logo.findViewById(R.id.rlBtnLogin));
        AccountTestSupport.settle(logo::isFinishing);
        Intent first = null;
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            first = next;
        }
        assertNotNull(first);
        assertEquals(MainTabActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("张三", AccountManager.getInstance(app).getCurrentUser().getRealName());
        assertEquals("7.0", app.getSharedPreferences("stateSaver", 0).getString("version", ""));
    }
}
