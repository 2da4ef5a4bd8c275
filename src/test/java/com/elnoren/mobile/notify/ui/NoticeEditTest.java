/*
 * Drives a sent notice through the edit round trip from the sender's side. The detail fragment
 * starts CreateNoticeActivity for a result, and the test builds that editor from the captured
 * intent, changes it and taps send. It then feeds the editor's result intent back to the
 * fragment's activity through ShadowActivity.receiveResult. After each save it checks two things:
 * the server copy, read as receiver 1002 through NoticeTestSupport.detail, and the fragment's own
 * notice field. The picture test edits twice against one open fragment, so its second round starts
 * from what the first round saved.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * zhangsan taps the text of a notice he sent, edits it in the notice editor (receivers fixed)
 * and saves; lisi reads the new text and the notice screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeEditTest {

    @Test
    public void senderEditsSentNotice() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // User 1001 sends to 1002 before anyone logs in; the returned id is what both the detail
        // screen and the server lookups use.
        int id = NoticeTestSupport.send("1001", "1002", "班会通知", "周一开班会");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        // The notice loads after the fragment opens; tapping the content before the field is set
        // would give the editor nothing to edit.
        AccountTestSupport.settle(() -> fragment.notice != null);

        NoticeTestSupport.tap(fragment.getView().findViewById(R.id.tvContent));
        ShadowActivity body = shadowOf(fragment.getActivity());
        // The captured request serves twice: its intent builds the editor, and the same object is
        // handed back to receiveResult so the shadow can match the pending request.
        ShadowActivity.IntentForResult edit = body.getNextStartedActivityForResult();
        assertEquals(CreateNoticeActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The default passed is true, so this passes only when the extra is present and explicitly
        // false, meaning receivers are locked while editing.
        assertFalse(edit.intent.getBooleanExtra("canChangeReceiver", true));

        CreateNoticeActivity editor = Robolectric.buildActivity(CreateNoticeActivity.class, edit.intent).setup().get();
        EditText content = (EditText) editor.findViewById(R.id.etContent);
        assertEquals("周一开班会", content.getText().toString());
        content.setText("改到周二开班会");
        NoticeTestSupport.tap(editor.findViewById(R.id.tvSend));
        // The editor's result intent is read next, so the test must wait until sending has
        // finished the editor.
        AccountTestSupport.settle(editor::isFinishing);
        // Reading the notice as receiver 1002 proves the change reached the server, apart from
        // anything the sender's screen shows.
        assertEquals("改到周二开班会", NoticeTestSupport.detail("1002", id).getString("content"));

        body.receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The fragment updates its notice only after handling the result, so the assert waits on
        // the same text it then checks.
        AccountTestSupport.settle(() -> "改到周二开班会".equals(fragment.notice.getContent()));
        assertEquals("改到周二开班会", fragment.notice.getContent());
    }

    /**
     * With a picture: zhangsan adds a photo to his notice through the grid's add tile, then,
     * text unchanged, deletes that picture and picks a photo again; the notice keeps the new one.
     */
    @Test
    public void senderSwapsNoticePicture() throws Exception {
        Application app = AccountTestSupport.freshApp();
        int id = NoticeTestSupport.send("1001", "1002", "春游", "带相机");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // Puts a 300 by 150 photo in the album so the picker has something to choose in both
        // rounds.
        GroupTestSupport.photo(app, "a.png", 300, 150, 2000L);
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        AccountTestSupport.settle(() -> fragment.notice != null);
        // urls[0] holds the picture URL after round 0 and urls[1] the one after round 1; the last
        // line compares them.
        String[] urls = new String[2];
        for (int round = 0; round < 2; round++) {
            // Each round reopens the editor from the fragment, so round 1 starts from the notice
            // as round 0 saved it, with one picture.
            NoticeTestSupport.tap(fragment.getView().findViewById(R.id.tvContent));
            ShadowActivity body = shadowOf(fragment.getActivity());
            ShadowActivity.IntentForResult edit = body.getNextStartedActivityForResult();
            ActivityController<CreateNoticeActivity> screen = Robolectric.buildActivity(CreateNoticeActivity.class, edit.intent).setup();
            CreateNoticeActivity editor = screen.get();
            ViewGroup grid = (ViewGroup) editor.findViewById(R.id.imgGridView);
            // Only in round 1 does the grid's first cell hold a picture, the one added in round 0;
            // long-clicking it opens a popup whose button removes it.
            if (round == 1) {
                grid.getChildAt(0).performLongClick();
                NoticeTestSupport.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn));
            }
            // In both rounds index 0 is now the add tile: round 0 has no picture, and round 1 has
            // just deleted its only one.
            NoticeTestSupport.tap(grid.getChildAt(0));
            ContactsTestSupport.tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "图片");
            GroupTestSupport.pickInAlbum(editor, 1);
            NoticeTestSupport.tap(editor.findViewById(R.id.tvSend));
            AccountTestSupport.settle(editor::isFinishing);
            // Tears the finished editor down before the result goes back, so the round 0 editor is
            // gone before round 1 builds another.
            screen.pause().stop().destroy();
            body.receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            // Exactly one picture after each round shows that round 1 replaced the old picture
            // instead of adding a second.
            assertEquals(1, NoticeTestSupport.detail("1002", id).getJSONArray("imgs").length());
            String url = urls[round] = NoticeTestSupport.detail("1002", id).getJSONArray("imgs").getJSONObject(0).getString("imgUrl");
            // url is a separate local so the lambda can capture it; the wait ends when the
            // fragment shows that one picture with the server's URL.
            AccountTestSupport.settle(() -> fragment.notice.getImgs().size() == 1 && url.equals(fragment.notice.getImgs().get(0).getImgUrl()));
        }
        // Different URLs prove round 1 uploaded a new picture rather than keeping round 0's.
        assertNotEquals(urls[0], urls[1]);
    }
}
