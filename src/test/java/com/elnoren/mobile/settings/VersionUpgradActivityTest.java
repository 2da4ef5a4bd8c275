package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.personcenter.PersonCenterFragmentTest;
import com.elnoren.mobile.main.ui.VersionScanInstructionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The about screen, opened from the personal centre, shows the installed version and looks up
 * the latest one on the server; its share button forwards the app's download card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class VersionUpgradActivityTest {

    @Test
    public void showsCurrentAndLatestVersion() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Global.verName = "";
        Intent about = PersonCenterFragmentTest.click(
                PersonCenterFragmentTest.openFromHomeTab(app, "wangwu").getActivity(), R.id.rlVersion);
        VersionUpgradActivity activity = Robolectric.buildActivity(VersionUpgradActivity.class, about).setup().get();
        TextView latest = (TextView) activity.findViewById(R.id.tvLatestVersion);
        AccountTestSupport.settle(() -> latest.getText().length() > 0);
        assertEquals("7.0", ((TextView) activity.findViewById(R.id.tvCurVersion)).getText().toString());
        assertEquals("7.1", latest.getText().toString());

        // 分享: the share shape alone, with no word drawn over it, forwards the download card
        Button share = (Button) activity.findViewById(R.id.btnRight);
        assertTrue(TextUtils.isEmpty(share.getText()) && TextUtils.isEmpty(share.getHint()));
        AccountTestSupport.tap(share);
        SourceData card = shadowOf(activity).getNextStartedActivity().getParcelableExtra("sourceData");
        assertEquals(24, card.getSourceType());

        // 扫描二维码下载本应用: the text under the QR code opens the scan instructions
        AccountTestSupport.tap(activity.findViewById(R.id.tvDetail));
        assertEquals(VersionScanInstructionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
