/*
 * Checks the share path of the notice screen and the forward path into a new notice. The first
 * test follows intents step by step: the share button starts ForwardActivity with a SourceData
 * extra, and its onNotice starts CreateNoticeActivity. That editor is then built and sent to a new
 * receiver. attachmentOf reads that receiver's notices over HTTP to find the forwarded notice's id
 * in the stored attachment. The second test opens NoticeBodyActivity with the homework type and
 * checks that sharing is hidden and the title bar reads accordingly.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * lisi taps the share button of a notice; the forward screen opens with that notice, and
 * forwarding it to a notice puts it in the notice editor as an attachment that goes out with the
 * new notice. A homework, opened as a notice card opens it, has no share button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeForwardTest {

    /** The attachment text of the notice uid received under this title, or null. */
    private static String attachmentOf(String uid, String title) throws Exception {
        // Reads only the first page of up to 50 notices with tag 2; a response without data or
        // list makes the JSON calls throw.
        JSONArray list = new JSONObject(HttpUtils.get("http://learn.example/api/getMyNotices?uid=" + uid
                + "&tag=2&page=1&pageSize=50")).getJSONObject("data").getJSONArray("list");
        // Returns the first notice whose title matches, or null when none of those 50 has that
        // title.
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("title"))) {
                return list.getJSONObject(i).getString("attachment");
            }
        }
        return null;
    }

    @Test
    public void forwardsNoticeIntoNewNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "转发我", "大家看看");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        AccountTestSupport.settle(() -> fragment.notice != null);

        // shareButton is read as a field, so the notice must already be loaded, as the wait above
        // ensures.
        NoticeTestSupport.tap(fragment.shareButton);
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), started.getComponent().getClassName());
        SourceData data = started.getParcelableExtra("sourceData");
        // The share button marks its source with type 8 and carries the notice itself, so id and
        // content must match the notice on screen.
        assertEquals(8, data.getSourceType());
        assertEquals(id, data.getNoticeInfo().getId());
        assertEquals("大家看看", data.getNoticeInfo().getContent());

        // the forward screen binds the library service, as on a device
        Intent library = new Intent(app, ResourceCloudService.class);
        // Must be registered before ForwardActivity is built: setup runs its creation, and the
        // shadow application hands back this binder when it binds with a matching intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(library,
                new ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(library));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, started).setup().get();
        // Calls the notice branch of the forward screen directly rather than through its UI.
        forward.onNotice();
        Intent editorIntent = shadowOf(forward).getNextStartedActivity();
        CreateNoticeActivity editor = Robolectric.buildActivity(CreateNoticeActivity.class, editorIntent).setup().get();
        // The forwarded notice arrives in the editor as its first attachment item, holding the
        // same id.
        assertEquals(id, editor.attachmentItems.get(0).attachment.getAtt_notice().getId());

        ContactPersonInfo wangwu = new ContactPersonInfo();
        wangwu.setUid("1003");
        wangwu.setName("王五");
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        persons.add(wangwu);
        // selectedReceivers is static on CreateNoticeActivity, so adding 1003 after the editor
        // exists still reaches the selection the editor sends to.
        CreateNoticeActivity.selectedReceivers.addPersonList(persons, 10);
        ((EditText) editor.findViewById(R.id.etTitle)).setText("转给王五");
        NoticeTestSupport.tap(editor.findViewById(R.id.tvSend));
        AccountTestSupport.settle(editor::isFinishing);
        // Looks the new notice up as 1003, the only receiver chosen above.
        String attachment = attachmentOf("1003", "转给王五");
        // The attachment is stored as JSON text, so a substring check finds the forwarded id; the
        // attachment itself is the failure message.
        assertTrue(attachment, attachment.contains("\"id\":" + id));
    }

    @Test
    public void homeworkCannotBeShared() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "作业一", "第一题");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        // The type extra makes the body screen treat the notice as homework, which changes both
        // the share button and the title checked below.
        NoticeBodyActivity activity = Robolectric.buildActivity(NoticeBodyActivity.class,
                new Intent(app, NoticeBodyActivity.class).putExtra("noticeId", id)
                        .putExtra(CommonConstants.KEY_TYPE, CommonConstants.TYPE_HOMEWORK)).setup().get();
        // The detail fragment is added under the tag notice_body, which is how these tests reach
        // it.
        NoticeDetailFragment fragment = (NoticeDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("notice_body");
        AccountTestSupport.settle(() -> fragment.notice != null);

        assertEquals(View.GONE, fragment.shareButton.getVisibility());
        assertEquals("作业通知", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
