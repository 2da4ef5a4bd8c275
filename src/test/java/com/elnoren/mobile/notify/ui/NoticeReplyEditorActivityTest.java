/*
 * Covers writing comments on the notice detail screen through NoticeReplyEditorActivity. Each test
 * makes the fragment start the editor, from the reply box, ReplyActionListener or a row's reply
 * button. The write helpers build that editor from the captured for-result intent, fill it, wait
 * for it to finish and pass its result code and intent back. That result is what updates the
 * fragment's adapter and notice, and replies() then checks the server's reply list over HTTP. The
 * live test instead opens the notice from the list, picks the panel's live tile and checks the
 * card on the new row.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * lisi writes a comment on a notice from the reply box, answers wangwu's comment, and edits
 * his own comment; each goes through the comment editor and back into the notice screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class NoticeReplyEditorActivityTest {

    /** Writes text in the editor the notice screen started last and hands its answer back. */
    private static void write(NoticeDetailFragment fragment, String text) throws Exception {
        // Zero photos takes the plain text path.
        write(fragment, text, 0);
    }

    /** The same with photos picked in the album: one for a comment, more for an answer. */
    private static void write(NoticeDetailFragment fragment, String text, int photos) throws Exception {
        // The pending for-result request is taken from the fragment's activity; its intent builds
        // the editor and is handed back with the result.
        ShadowActivity body = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult started = body.getNextStartedActivityForResult();
        assertEquals(NoticeReplyEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        NoticeReplyEditorActivity editor = Robolectric.buildActivity(NoticeReplyEditorActivity.class,
                started.intent).setup().get();
        // Runs whatever the editor posted to the main looper during setup, before its fields are
        // used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One photo goes through the comment helper and more than one through the answer helper;
        // zero or fewer types and submits text only.
        if (photos == 1) {
            GroupTestSupport.commentWithPhoto(editor, text);
        } else if (photos > 1) {
            GroupTestSupport.answerWithPhotos(editor, text, photos);
        } else {
            ((EditText) editor.findViewById(R.id.etReplyText)).setText(text);
            NoticeTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        }
        AccountTestSupport.settle(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        // Forwards the editor's own result code rather than a fixed OK, so the fragment sees
        // exactly what the editor set.
        body.receiveResult(started.intent, shadowOf(editor).getResultCode(), result);
    }

    /**
     * Reads page 1, up to 20 replies, as user 1002 in order 0; callers only search the raw JSON
     * text.
     */
    private static String replies(int id) {
        return HttpUtils.get("http://learn.example/api/getNoticeReplyListUrl?noticeId=" + id
                + "&uid=1002&page=1&pageSize=20&orders=0");
    }

    /** zhangsan's notice to lisi and wangwu with wangwu's comment, open on lisi's screen. */
    private static NoticeDetailFragment openWithWangwusComment(String title, String comment) throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Both 1002 and 1003 receive it, so 1003 can comment before 1002 opens it.
        int id = NoticeTestSupport.send("1001", "1002,1003", title, "去哪里好");
        NoticeTestSupport.comment("1003", id, comment);
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        // Waits until the single comment from 1003 is in the adapter.
        AccountTestSupport.settle(() -> fragment.adapter != null && fragment.adapter.getCount() == 1);
        return fragment;
    }

    @Test
    public void writesAndAnswersComments() throws Exception {
        NoticeDetailFragment fragment = openWithWangwusComment("春游", "去植物园");
        int id = fragment.notice.getId();

        NoticeTestSupport.tap(fragment.replyInput);
        write(fragment, "去动物园");
        // Two entries: the new comment plus the existing one, and the notice's reply count
        // follows.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals(2, fragment.notice.getReply_count());

        // The comment from 1003 is at index 1, which shows that the new comment was placed first.
        TopicReply wangwu = fragment.adapter.getItem(1);
        assertEquals("去植物园", wangwu.getContent());
        // Answering that comment starts the editor; write then picks up that request.
        new ReplyActionListener(fragment).onReply(wangwu);
        write(fragment, "植物园太远");
        // The answer is stored inside the answered comment's second-level list, on the same object
        // the adapter holds.
        assertEquals("植物园太远", wangwu.getSecond_data().get(0).getContent());
        assertEquals(true, replies(id).contains("\"content\":\"去动物园\""));
        // opened again, the direct answer names no addressee
        NoticeDetailFragment again = NoticeTestSupport.open(fragment.getActivity().getApplication(), id);
        AccountTestSupport.settle(() -> again.adapter != null && again.adapter.getCount() == 2);
        // Rows are offset by the list's header count; +1 is the second comment, the one from 1003.
        View row = GroupTestSupport.row(again.topicListView, again.topicListView.getHeaderViewsCount() + 1);
        // The answer line starts with the author's name, a colon and the text, with no addressee.
        assertEquals(true, GroupTestSupport.answerLine(row, "植物园太远").getText().toString().startsWith("李四：植物园太远"));
    }

    /**
     * zhangsan, hosting the live of his notice, opens the notice from 消息, 回复 → the panel's
     * 直播: the comment goes out with his live, and its row shows the live's card.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // windows report themselves shown, which the live card's status needs
    public void commentCarriesTheHostsLive() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Live parameters whose puid is 1001, the sender, so the notice's own author hosts the
        // live.
        String param = "{\"streamName\":\"zs05\",\"pushUrl\":\"rtmp://live.example/live/zs05\",\"puid\":1001,"
                + "\"userName\":\"张三\",\"pullUrl\":{\"rtmpPullUrl\":\"rtmp://live.example/live/zs05\"}}";
        // This send overload takes an attachment list as JSON: one live attachment and an empty
        // body.
        int id = NoticeTestSupport.send("1001", "1002", "直播预告", "", new Gson().toJson(
                Collections.singletonList(AttachmentFactory.createLiveAttachment(param))));
        // Sets the stream's status to 1 on the server before any screen loads the notice.
        HttpUtils.get("http://learn.example/api/updateLiveStatusUrl?streamName=zs05&status=1");
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        // Opens the notice through the list as a user would, rather than through
        // NoticeTestSupport.open.
        NoticeBodyActivity body = NoticeTestSupport.openFromList(NoticeTestSupport.openNotices(app, "直播预告"), "直播预告");
        NoticeDetailFragment fragment = (NoticeDetailFragment) body.getSupportFragmentManager().findFragmentByTag("notice_body");
        // replyInput.isShown depends on the native graphics mode set on this test.
        AccountTestSupport.settle(() -> fragment.adapter != null && fragment.replyInput.isShown());

        NoticeTestSupport.tap(fragment.replyInput);
        ShadowActivity.IntentForResult started = shadowOf(body).getNextStartedActivityForResult();
        NoticeReplyEditorActivity editor = Robolectric.buildActivity(NoticeReplyEditorActivity.class,
                started.intent).setup().get();
        NoticeTestSupport.tap(editor.findViewById(R.id.btnSelectImage));
        // The footer panel fills after the tap, so the live tile is searched for only once it
        // appears.
        AccountTestSupport.settle(() -> ChatTestSupport.withText(editor.findViewById(R.id.fl_footer_panel), "直播") != null);
        View tile = ChatTestSupport.withText(editor.findViewById(R.id.fl_footer_panel), "直播");
        // Climbs from the text view to the GridView's direct child, since performItemClick needs
        // the item view and its position.
        while (!(tile.getParent() instanceof GridView)) {
            tile = (View) tile.getParent();
        }
        GridView tiles = (GridView) tile.getParent();
        // The tile must be shown with a real height, so the click acts on a laid-out item as a tap
        // would.
        assertEquals(true, tile.isShown() && tile.getHeight() > 0);
        tiles.performItemClick(tile, tiles.getPositionForView(tile), 0);
        AccountTestSupport.settle(editor::isFinishing);
        shadowOf(body).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The notice had no comments, so the new one makes the count 1.
        AccountTestSupport.settle(() -> fragment.adapter.getCount() == 1);
        // The reply's first attachment carries the live's parameters with the same stream name as
        // posted.
        assertEquals("zs05", fragment.adapter.getItem(0).getAttachment().get(0).getAtt_chat_course().getLiveParams().getStreamName());
        assertEquals(true, replies(id).contains("zs05"));
        View row = GroupTestSupport.row(fragment.topicListView, fragment.topicListView.getHeaderViewsCount());
        // The row's card text appears only after it draws, so the test waits for it before
        // checking its size.
        AccountTestSupport.settle(() -> ChatTestSupport.withText(row, "正在直播") != null);
        View card = ChatTestSupport.withText(row, "正在直播");
        assertEquals(true, card.isShown() && card.getHeight() > 0);
    }

    /**
     * lisi comments with a photo, which shows on the notice at its thumbnail's size and
     * opens in the viewer; then he answers wangwu's comment with two photos, and both are sent.
     */
    @Test
    public void commentsAndAnswersWithPhotos() throws Exception {
        NoticeDetailFragment fragment = openWithWangwusComment("踏青", "去湖边");
        // Two 300 by 150 album photos, one for the comment and both for the answer.
        GroupTestSupport.photo(fragment.getActivity().getApplication(), "a.png", 300, 150, 2000L);
        GroupTestSupport.photo(fragment.getActivity().getApplication(), "b.png", 300, 150, 1000L);

        NoticeTestSupport.tap(fragment.replyInput);
        write(fragment, "湖边的花", 1);
        assertEquals("湖边的花", fragment.adapter.getItem(0).getContent());
        ImageView picture = (ImageView) GroupTestSupport.row(fragment.topicListView,
                fragment.topicListView.getHeaderViewsCount()).findViewById(R.id.ivImage0);
        // The row draws the thumbnail at 200 by 100, keeping the photo's 2:1 ratio (300 by 150
        // scaled to 200 wide).
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());
        AccountTestSupport.settle(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The loaded bitmap keeps the full 300 pixel width; only the view is smaller.
        assertEquals(300, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        NoticeTestSupport.tap(picture);
        assertEquals(TopicImageViewerActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());

        TopicReply wangwu = fragment.adapter.getItem(1);
        // Row offset header + 1 is the comment from 1003; its reply button starts the answer
        // editor.
        NoticeTestSupport.tap(GroupTestSupport.row(fragment.topicListView,
                fragment.topicListView.getHeaderViewsCount() + 1).findViewById(R.id.btnReply));
        write(fragment, "真好看", 2);
        assertEquals(2, wangwu.getSecond_data().get(0).getImg_data().size());
        // One picture in the comment plus two in the answer make three imgUrl keys; splitting on
        // the key gives four parts, hence the minus one.
        assertEquals(3, replies(fragment.notice.getId()).split("\"imgUrl\"").length - 1);
    }

    @Test
    public void editsOwnComment() throws Exception {
        Application app = AccountTestSupport.freshApp();
        // Only 1002 receives this notice.
        int id = NoticeTestSupport.send("1001", "1002", "秋游", "去哪里好");
        // The comment is written by 1002, so on 1002's screen it is his own.
        NoticeTestSupport.comment("1002", id, "去海边");
        AccountTestSupport.loginAs(app, "lisi", "123456");
        NoticeDetailFragment fragment = NoticeTestSupport.open(app, id);
        AccountTestSupport.settle(() -> fragment.adapter != null && fragment.adapter.getCount() == 1);

        TopicReply mine = fragment.adapter.getItem(0);
        // With null as the nested reply, acting on his own comment opens the editor; the asserts
        // below show its text is replaced, with no answer added.
        new ReplyActionListener(fragment).onReplyToReply(mine, null);
        write(fragment, "去山里");

        // The adapter's item object is changed in place, so the reference taken earlier shows the
        // new text.
        assertEquals("去山里", mine.getContent());
        assertEquals(true, replies(id).contains("\"content\":\"去山里\""));
    }
}
