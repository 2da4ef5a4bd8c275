package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * S12: on one's own profile (opened from the personal centre), turning the invitation-code switch
 * on asks the server for the code and shows its QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonProfileInviteCodeTest {

    @Test
    public void switchOnShowsTheInvitationQrCode() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Intent profile = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "zhangsan").getActivity(), R.id.rlUser);
        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class, profile).setup().get();
        View qrCode = activity.findViewById(R.id.qrCodeView);
        PersonProfileFragment fragment = (PersonProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AccountTestSupport.settle(() -> fragment.userProfile != null);

        ShadowToast.reset();
        AccountTestSupport.tap(activity.findViewById(R.id.switcher));
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("已开启邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, qrCode.getVisibility());
    }
}
