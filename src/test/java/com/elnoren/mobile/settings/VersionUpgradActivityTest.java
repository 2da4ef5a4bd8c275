package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * S19: the about screen shows the installed version and looks up the latest one on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradActivityTest {

    @Test
    public void showsCurrentAndLatestVersion() throws Exception {
        AccountTestSupport.freshApp();
        Global.verName = "";
        VersionUpgradActivity activity = Robolectric.buildActivity(VersionUpgradActivity.class).setup().get();
        TextView latest = (TextView) activity.findViewById(R.id.tvLatestVersion);
        AccountTestSupport.settle(() -> latest.getText().length() > 0);
        assertEquals("7.0", ((TextView) activity.findViewById(R.id.tvCurVersion)).getText().toString());
        assertEquals("7.1", latest.getText().toString());
    }
}
