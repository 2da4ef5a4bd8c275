/*
 * Runs the red packet flow of CreateNoticeActivity without the payment screen. The editor gets one
 * receiver through a SelPersonInfo extra. onKeyAction with the red packet string id makes it start
 * RedPacketFragment in FragmentContainerActivity for a result. The test answers that request with
 * an Attachment holding a packet id. After sending, NoticeTestSupport.redPacketTie reads what the
 * server stored for that packet, and its sid fetches the notice as the receiver, linking the
 * packet back to the sent title.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ui.RedPacketFragment;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * zhangsan picks the red packet item of the notice editor, which opens the red packet screen
 * for a notice. Payment ends at the unpaid stand-in, so the test hands back the packet a paid
 * screen would return; the sent notice then ties that packet to itself on the reward server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeRedPacketTest {

    @Test
    public void redPacketIsTiedToSentNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        persons.add(lisi);
        SelPersonInfo receivers = new SelPersonInfo();
        // The receiver list is passed in as an intent extra, so the editor starts with 1002
        // already chosen.
        receivers.addPersonList(persons, 10);
        CreateNoticeActivity activity = Robolectric.buildActivity(CreateNoticeActivity.class,
                new Intent(app, CreateNoticeActivity.class).putExtra("selPersonInfo", receivers)).setup().get();

        // The action is chosen by its string resource id, the same key the editor's item uses.
        activity.onKeyAction(R.string.attach_red_packet);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RedPacketFragment.class.getName(),
                started.intent.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        // The attachs extra is serialized with Gson so it can be inspected without naming its
        // type; it carries the same stype value the tie is checked for at the end.
        assertTrue(new Gson().toJson((Object) started.intent.getParcelableExtra("attachs")).contains("\"stype\":\"5\""));

        AttRedPacket packet = new AttRedPacket();
        packet.setId("rp-notice-1");
        Attachment paid = new Attachment();
        // Type 19 and the packet object make up the attachment the editor would get back from a
        // paid screen.
        paid.setAttachmentType(19);
        paid.setAtt_red_packet(packet);
        // Answering with the request's own intent lets the shadow match the request and deliver
        // RESULT_OK with the attachment extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("attachment", paid));
        ((EditText) activity.findViewById(R.id.etTitle)).setText("发红包啦");
        NoticeTestSupport.tap(activity.findViewById(R.id.tvSend));

        // The tie is looked up by the packet id set above, so it can only come from this notice's
        // send.
        JSONObject tie = new JSONObject(NoticeTestSupport.redPacketTie("rp-notice-1"));
        assertEquals("5", tie.getString("stype"));
        // sid holds the id of the notice the packet was tied to; reading that notice as the
        // receiver must give the title typed above.
        assertEquals("发红包啦", NoticeTestSupport.detail("1002", tie.getInt("sid")).getString("title"));
    }
}
