package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.fanzhou.util.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * On one's own profile (opened from the personal centre), turning the invitation-code switch
 * on asks the server for the code and shows its QR code; opened again after a rename, the profile shows
 * the switch and the name that the server holds, and its share button forwards that name's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonProfileInviteCodeTest {

    /** The centre's profile row opens the profile, its extras through a Parcel as Android hands them on. */
    private static PersonProfileActivity openProfile(Activity centre) {
        Parcel parcel = Parcel.obtain();
        PersonCenterFragmentTest.click(centre, R.id.rlUser).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(PersonProfileActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    @Test
    public void switchOnShowsTheInvitationQrCode() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Activity centre = PersonCenterFragmentTest.openFromHomeTab(app, "zhangsan").getActivity();
        PersonProfileActivity activity = openProfile(centre);
        View qrCode = activity.findViewById(R.id.qrCodeView);
        PersonProfileFragment fragment = (PersonProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        AccountTestSupport.settle(() -> fragment.userProfile != null);

        ShadowToast.reset();
        AccountTestSupport.tap(activity.findViewById(R.id.switcher));
        AccountTestSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("已开启邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, qrCode.getVisibility());

        // renamed, back in the personal centre and the profile opened again: it shows the switch
        // and the name that the server holds
        AccountTestSupport.tap(activity.findViewById(R.id.llPersonName));
        Intent rename = shadowOf(activity).getNextStartedActivity();
        Activity name = Robolectric.buildActivity(PersonNameEditActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.editName)).setText("张小三");
        AccountTestSupport.tap(name.findViewById(R.id.btnRight));
        AccountTestSupport.settle(name::isFinishing);
        try {
            shadowOf(activity).receiveResult(rename, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
            activity.finish();
            PersonProfileActivity again = openProfile(centre);
            CompoundButton switcher = (CompoundButton) again.findViewById(R.id.switcher);
            AccountTestSupport.settle(switcher::isChecked);
            assertTrue(switcher.isChecked());
            AccountTestSupport.tap(again.findViewById(R.id.ivQRCode));
            assertNotNull(GroupTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "张小三"));
            ShadowDialog.getLatestDialog().dismiss();
            // 分享: the share shape alone, with no word drawn over it, forwards the user's card
            Button share = (Button) again.findViewById(R.id.btnChange);
            assertTrue(TextUtils.isEmpty(share.getText()) && TextUtils.isEmpty(share.getHint()));
            AccountTestSupport.tap(share);
            SourceData card = shadowOf(again).getNextStartedActivity().getParcelableExtra("sourceData");
            assertEquals("张小三", card.getUserForwordInfo().getName());
        } finally { // the seeded name, for the other tests
            HttpUtils.get(ApiUrls.updateUser(List.of(new BasicNameValuePair("uid", "1001"), new BasicNameValuePair("realName", "张三"))));
        }
    }
}
