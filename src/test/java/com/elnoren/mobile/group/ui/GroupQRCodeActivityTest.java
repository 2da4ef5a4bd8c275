/*
 * Robolectric test of the group QR code screen. qrView() starts GroupQRCodeActivity with a locally
 * built group and returns the image view from its fragment. The test decodes the shown bitmap with
 * ZXing to check its text, then checks that a group with the flag at 0 shows no image.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.group.Group;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A group's QR code screen shows a code that reads "GROUP:" and the group's id (what the
 * scanners look for); a group that hides its code shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupQRCodeActivityTest {

    /**
     * The group is built in memory, not fetched, so only the given showQrcode value decides what
     * the screen shows.
     */
    private static ImageView qrView(int showQrcode) {
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        group.setShowQrcode(showQrcode);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupQRCodeActivity.class);
        intent.putExtra("args", args);
        GroupQRCodeActivity activity = Robolectric.buildActivity(GroupQRCodeActivity.class, intent).setup().get();
        View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Relies on the fragment's root being a ViewGroup whose second child is the code image.
        return (ImageView) ((ViewGroup) root).getChildAt(1);
    }

    @Test
    public void codeReadsGroupId() throws Exception {
        ImageView shown = qrView(1);
        assertNotNull(shown.getDrawable());
        Bitmap qr = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] pixels = new int[w * h];
        // Copies the bitmap's ARGB pixels row by row, w per row, into one array as
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // decode throws when no code is found; for the group id "1" the text must be "GROUP:1".
        assertEquals("GROUP:1", new QRCodeReader().decode(image).getText());

        assertNull(qrView(0).getDrawable());
    }
}
