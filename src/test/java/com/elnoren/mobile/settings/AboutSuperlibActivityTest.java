/*
 * Exercises the about screen's upgrade check, the download it offers and its QR button. Because
 * the check completes asynchronously, each step waits through AccountTestSupport.settle before
 * asserting. Each tap uses the same activity, so the order of steps matters only for which started
 * activity is next.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * About screen: checking asks the server for the latest version and offers to download the
 * newer one; the QR button opens the download QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class AboutSuperlibActivityTest {

    @Test
    public void checkOffersTheNewVersionAndItsQrCode() throws Exception {
        AccountTestSupport.freshApp();
        AboutSuperlibActivity activity = Robolectric.buildActivity(AboutSuperlibActivity.class).setup().get();
        AccountTestSupport.tap(activity.findViewById(R.id.rlUpgrade));
        // Waits until the screen has built its update dialog, which happens only after the server
        // reply.
        AccountTestSupport.settle(() -> activity.updateDialog != null);
        assertEquals("7.1", ((TextView) activity.findViewById(R.id.tvLatestVersion)).getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版本 7.1", shadowOf(dialog).getTitle().toString());

        // Confirming the dialog must start an ACTION_VIEW intent whose data is Global.downloadUrl.
        AccountTestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AccountTestSupport.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Global.downloadUrl, download.getDataString());

        // The QR image opens ShowAppQRCodeActivity and passes the download address as the
        // appDownloadUrl extra.
        AccountTestSupport.tap(activity.findViewById(R.id.ivQrCode));
        AccountTestSupport.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent qrCode = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowAppQRCodeActivity.class.getName(), qrCode.getComponent().getClassName());
        assertEquals("http://passport.example/download/app.apk", qrCode.getStringExtra("appDownloadUrl"));
    }
}
