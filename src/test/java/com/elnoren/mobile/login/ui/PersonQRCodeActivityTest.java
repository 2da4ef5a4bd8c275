package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My QR card shows the QR code of the logged-in user with the unit's name; 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonQRCodeActivityTest {

    @Test
    public void cardShowsTheUsersQrCode() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        PersonQRCodeActivity activity = Robolectric.buildActivity(PersonQRCodeActivity.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQRCode)).getDrawable());
        assertEquals("示例大学", ((TextView) activity.findViewById(R.id.tvUnitName)).getText().toString());
        // the code at its 146dp, and 返回 in the title bar closes the card
        assertEquals(com.fanzhou.util.DensityUtils.dp2px(activity, 146), activity.findViewById(R.id.ivQRCode).getWidth());
        AccountTestSupport.tap(activity.findViewById(R.id.btnLeft));
        org.junit.Assert.assertTrue(activity.isFinishing());
    }
}
