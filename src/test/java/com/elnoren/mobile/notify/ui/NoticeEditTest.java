package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * N8: zhangsan taps the text of a notice he sent, edits it in the notice editor (receivers fixed)
 * and saves; lisi reads the new text and the notice screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeEditTest {

    @Test
    public void senderEditsSentNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "班会通知", "周一开班会");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        AccountTestSupport.settle(() -> fragment.notice != null);

        NoticeTestSupport.tap(fragment.getView().findViewById(R.id.tvContent));
        ShadowActivity body = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult edit = body.getNextStartedActivityForResult();
        assertEquals(CreateNoticeActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertFalse(edit.intent.getBooleanExtra("canChangeReceiver", true));

        CreateNoticeActivity editor = Robolectric.buildActivity(CreateNoticeActivity.class, edit.intent).setup().get();
        EditText content = (EditText) editor.findViewById(R.id.etContent);
        assertEquals("周一开班会", content.getText().toString());
        content.setText("改到周二开班会");
        NoticeTestSupport.tap(editor.findViewById(R.id.tvSend));
        AccountTestSupport.settle(editor::isFinishing);
        assertEquals("改到周二开班会", NoticeTestSupport.detail("1002", id).getString("content"));

        body.receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        AccountTestSupport.settle(() -> "改到周二开班会".equals(fragment.notice.getContent()));
        assertEquals("改到周二开班会", fragment.notice.getContent());
    }
}
