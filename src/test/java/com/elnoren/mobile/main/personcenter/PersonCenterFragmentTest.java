package com.elnoren.mobile.main.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.main.ui.Logo;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.settings.SetPasswordFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * From the start, the photo on the home tab opens the personal centre; its rows open the
 * profile, the password screen, the version screen, the wallet page and the 在线客服 group's
 * topics and clear the cache, and its switch turns the invitation QR code on at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonCenterFragmentTest {

    /**
     * From the start: the user logged in, Logo opens the main tabs, and on the home tab he taps his
     * photo; the personal centre it opens, with his profile loaded.
     */
    public static PersonCenterFragment openFromHomeTab(Application app, String account) throws Exception {
        MainTabActivity main = mainTabs(app, account);
        AccountTestSupport.tap(main.findViewById(R.id.rl_photo));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCenterFragment.class.getName(), page.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
        PersonCenterFragment fragment = (PersonCenterFragment) screen.getFragment();
        AccountTestSupport.settle(() -> fragment.userProfile != null);
        return fragment;
    }

    /** The user logged in; Logo, started as from the launcher, opens the main tabs. */
    public static MainTabActivity mainTabs(Application app, String account) throws Exception {
        AccountTestSupport.loginAs(app, account, "123456");
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        AccountTestSupport.settle(logo::isFinishing);
        Intent tabs = null;
        for (Intent next; (next = shadowOf(logo).getNextStartedActivity()) != null; ) {
            tabs = next; // the shadow hands out the latest first
        }
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get();
    }

    /** Taps a row of the screen and returns the screen it starts. */
    public static Intent click(Activity activity, int id) {
        AccountTestSupport.tap(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Activity screen = openFromHomeTab(app, "wangwu").getActivity();

        Intent profile = click(screen, R.id.rlUser);
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(AccountManager.getInstance(app).getCurrentUserId(), profile.getStringExtra("uid"));
        assertTrue(profile.getBooleanExtra("canEdit", false));

        Intent password = click(screen, R.id.rlSetPwd);
        assertEquals(ContainerFragmentActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(SetPasswordFragment.class.getName(), password.getStringExtra("class"));
        assertEquals(1, password.getBundleExtra("data").getInt("modify"));

        assertEquals(VersionUpgradActivity.class.getName(), click(screen, R.id.rlVersion).getComponent().getClassName());

        Intent purse = click(screen, R.id.rlMyPurse);
        assertEquals(WebAppViewerActivity.class.getName(), purse.getComponent().getClassName());
        WebViewerParams wallet = purse.getParcelableExtra("webViewerParams");
        assertTrue(wallet.getUrl(), wallet.getUrl().startsWith("https://"));

        ShadowToast.reset();
        AccountTestSupport.tap(screen.findViewById(R.id.rlCleanCache));
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        // 在线客服: the service group's topics show
        Activity service = Robolectric.buildActivity(TopicListActivity.class, click(screen, R.id.btnRight)).setup().get();
        AccountTestSupport.settle(() -> GroupTestSupport.findText(service.getWindow().getDecorView(), "遇到问题请在这里留言") != null);
        assertTrue(GroupTestSupport.findText(service.getWindow().getDecorView(), "遇到问题请在这里留言").isShown());
    }

    @Test
    public void switchTurnsTheQrCodeOn() throws Exception {
        Application app = AccountTestSupport.freshApp();
        PersonCenterFragment fragment = openFromHomeTab(app, "wangwu");
        View qrCode = fragment.getView().findViewById(R.id.qrCodeView);
        AccountTestSupport.tap(fragment.getView().findViewById(R.id.toggleSwitch));
        AccountTestSupport.settle(() -> qrCode.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, qrCode.getVisibility());
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        assertTrue(HttpUtils.get(ApiUrls.getUserProfileUrl(uid, uid)).contains("\"showQrcode\":1"));
    }
}
