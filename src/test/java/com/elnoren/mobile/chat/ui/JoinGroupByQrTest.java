/*
 * Makes a group as zhangsan, reads its QR code back from the shown bitmap with ZXing, then logs in
 * as wangwu and feeds that text to the app as a scan result. The test then checks that exactly one
 * join screen opens, that joining opens the same group chat, and that the IM server lists 1003 as
 * a member. read() turns a bitmap into the text a scanner would report.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.easemob.chat.EMGroupManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity2;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * zhangsan shows the QR code of his group chat (its details, 群二维码); wangwu scans it with
 * 我的's "+" 扫一扫, and the one join screen that opens shows the group and joins him to it, then
 * opens the group chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class JoinGroupByQrTest {

    @Test
    public void scannedGroupIsJoined() throws Exception {
        Application app = AccountTestSupport.freshApp();
        ChatTestSupport.bindLibrary(app);
        ChattingActivity chat = ChatTestSupport.makeGroup(app, ChatTestSupport.messagesTab(app), "李四");
        // currentGroup is set once the chat has loaded its group, and the 详情 button is tapped only
        // after that.
        AccountTestSupport.settle(() -> chat.currentGroup != null);
        ChatTestSupport.tap(chat.rightButton);
        ConversationGroupDetailActivity detail = ChatTestSupport.next(chat, ConversationGroupDetailActivity.class);
        ChatTestSupport.tap(detail.findViewById(R.id.tv_group_qrcode));
        ImGroupQRCodeActivity qr = ChatTestSupport.next(detail, ImGroupQRCodeActivity.class);
        ImageView code = (ImageView) qr.findViewById(R.id.ivQRCode);
        // The code is drawn after the screen opens, so this waits until the image holds a bitmap
        // that read() can decode.
        AccountTestSupport.settle(() -> code.getDrawable() instanceof BitmapDrawable);
        String scanned = read(((BitmapDrawable) code.getDrawable()).getBitmap());

        // The app login and the IM login are switched separately, so both now act as wangwu, 1003.
        AccountTestSupport.loginAs(app, "wangwu", "123456");
        ChatTestSupport.imLogin("1003");
        // A new main screen is built for wangwu instead of reusing zhangsan's.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class)).setup().get();
        ChatTestSupport.tap(main.findViewById(R.id.rbTabPersonal));
        MyAndFriendsSubDataFragment mine = (MyAndFriendsSubDataFragment) main.getSupportFragmentManager().findFragmentByTag("tabPersonal");
        AccountTestSupport.tap(mine.getView().findViewById(R.id.btnScan));
        // Row 0 of the + popup is 扫一扫.
        AccountTestSupport.tapRow((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), 0);
        // The scan was started for a result, and its intent is needed to deliver one back.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity2.class.getName(), scan.getComponent().getClassName());
        // The scanner's text is returned under the CaptureIsbn extra, just as the capture screen
        // would return it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", scanned));

        AddImGroupByQRCodeActivity join = ChatTestSupport.next(main, AddImGroupByQRCodeActivity.class);
        // the home tab, which scans too, opens no second join screen
        assertNotEquals(AddImGroupByQRCodeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // rlContent shows once the group's details have loaded, and the join button is tapped only
        // after that.
        AccountTestSupport.settle(() -> join.findViewById(R.id.rlContent).isShown());
        ChatTestSupport.tap(join.findViewById(R.id.btnAddGroup));
        AccountTestSupport.settle(join::isFinishing);
        // The chat that opens after joining has the same id as the group zhangsan made.
        assertEquals(chat.chatId, ChatTestSupport.next(join, ChattingActivity.class).chatId);
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(chat.chatId).getMembers().contains("1003"));
    }

    /** What a scanner reads from the code shown. */
    private static String read(Bitmap bitmap) throws Exception {
        // The array holds one ARGB int per pixel, width times height in all. With a row stride of
        // width, pixel (x, y) sits at index y * width + x.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the colours into brightness, HybridBinarizer splits them into
        // black and white, and QRCodeReader decodes the result; decode throws when no code is
        // found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
