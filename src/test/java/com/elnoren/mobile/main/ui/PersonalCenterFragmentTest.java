package com.elnoren.mobile.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.widget.SettingsItemView;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * S16: the menu button of the "我的" tab opens the personal-centre menu; its header opens the
 * profile, and its invitation-code switch turns the QR code on at the server and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonalCenterFragmentTest {

    @Test
    public void menuFromThePersonalTab() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.bindService(app, com.elnoren.mobile.resource.ResourceCloudService.class);
        AccountTestSupport.loginAs(app, "lisi", "123456");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("tabTag", "tabPersonal")).setup().get();
        main.findViewById(R.id.rlLeft).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterFragment.class.getName(), page.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, page).setup().get();
        PersonalCenterFragment menu = (PersonalCenterFragment) screen.getFragment();
        AccountTestSupport.settle(() -> menu.userProfile != null);

        screen.findViewById(R.id.userHeaderView).performClick();
        assertEquals(PersonProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View qrCode = screen.findViewById(R.id.qrCodeView);
        ((SettingsItemView) screen.findViewById(R.id.siInvistCode)).setSwitchChecked(true);
        AccountTestSupport.settle(() -> qrCode.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        String uid = AccountManager.getInstance(app).getCurrentUserId();
        assertTrue(HttpUtils.get(ApiUrls.getUserProfileUrl(uid, uid)).contains("\"showQrcode\":1"));
    }
}
