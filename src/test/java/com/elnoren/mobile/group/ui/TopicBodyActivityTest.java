/*
 * Opens a topic screen exactly as the topic list would and drives its like, pin, delete, reply,
 * answer and tip actions against the test server. setUp builds the shared fixture: 1001's group
 * with member 1002, a topic by 1002, then signs in the chosen user and records groupId and
 * topicId. open must follow setUp. It starts TopicBodyActivity, fetches its fragment and waits
 * until the topic has loaded or the reload view shows. reply and row look up a reply by id in
 * fragment.replies and map it to its list row. Editor screens are started by hand from the
 * captured intent, and their results are fed back with receiveResult.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyCache;
import com.elnoren.mobile.group.dao.TopicReplyCacheDao;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * A topic (TopicBodyActivity) opened as the topic list opens it ("topic", "groupInfo" and
 * "folderlist" in "args"): the topic with its replies, liking, pinning and deleting it,
 * replying through TopicReplyEditorActivity, liking, pinning and deleting a reply,
 * tipping the author on the payment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicBodyActivityTest {

    /**
     * Replaced on every call to open, so reply and row always read the most recently opened
     * screen.
     */
    private TopicBodyActivity activity;
    private TopicBodyFragment fragment;
    /**
     * Filled by setUp and read by newReply, open and topicJson, so setUp must run first in every
     * test.
     */
    private String groupId;
    private int topicId;

    /** 1001's group with 1002 as member and a topic of 1002's; signed in as who at the end. */
    private Application setUp(String who, String name) throws Exception {
        // The owner signs in first to create the group; 1002 then signs in to write the topic,
        // which is why the tip test expects inUid=1002.
        Application app = GroupTestSupport.signIn("1001", "张三");
        groupId = GroupTestSupport.newGroup(app, "读书会", "1002");
        GroupTestSupport.signIn("1002", "李四");
        topicId = GroupTestSupport.newTopic(app, groupId, "本周读什么");
        return GroupTestSupport.signIn(who, name);
    }

    private int newReply(Application app, String content) throws Exception {
        // Adds a top-level reply as whoever is signed in now, taking the uid from
        // ApiUrls.getUserId, and returns the new id read from data.replyId.
        String url = ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", ApiUrls.getUserId(app),
                "topicId", topicId, "content", content);
        return new JSONObject(HttpUtils.get(url)).getJSONObject("data").getInt("replyId");
    }

    private void open(Application app) throws InterruptedException {
        Group group = new Group();
        group.setId(groupId);
        group.setName("读书会");
        Topic topic = new Topic();
        topic.setId(topicId);
        topic.setGroup(group);
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        args.putParcelable("groupInfo", group);
        // An empty list still goes under folderlist, because the screen is opened with all three
        // keys that the topic list passes.
        args.putParcelableArrayList("folderlist", new java.util.ArrayList<android.os.Parcelable>());
        Intent intent = new Intent(app, TopicBodyActivity.class);
        intent.putExtra("args", args);
        activity = Robolectric.buildActivity(TopicBodyActivity.class, intent).setup().get();
        // The activity places its fragment directly in android.R.id.content, so it is looked up by
        // that container id.
        fragment = (TopicBodyFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Since && binds tighter than ||, this waits for (replies, body view and hidden spinner)
        // or a visible reload view; the second case lets a topic that fails to load finish
        // waiting.
        GroupTestSupport.settle(() -> fragment.replies != null && fragment.topicBodyView != null
                && fragment.loadingView.getVisibility() == View.GONE
                || activity.findViewById(R.id.viewReload).getVisibility() == View.VISIBLE);
    }

    /** zhangsan's reply 较早回复 with lisi's answer 李四答较早回复, open on zhangsan's screen; the reply's id. */
    private int openWithAnAnswer() throws Exception {
        Application app = setUp("1001", "张三");
        final int replyId = newReply(app, "较早回复");
        // Passing replyId nests 1002's text as an answer under zhangsan's reply rather than as a
        // new top-level reply.
        HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", "1002", "topicId", topicId,
                "replyId", replyId, "content", "李四答较早回复"));
        open(app);
        // open only waits for the list to exist, so wait separately until this reply is present.
        GroupTestSupport.settle(() -> reply(replyId) != null);
        return replyId;
    }

    /**
     * Linear search by id; it returns null when the reply is gone, and tests use that null to see
     * a deletion.
     */
    private TopicReply reply(int id) {
        for (TopicReply r : fragment.replies) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    private View row(int id) throws InterruptedException {
        // List positions count the header views first; for example, a reply at index 0 under one
        // header sits at position 1.
        return GroupTestSupport.row(fragment.listView, fragment.replies.indexOf(reply(id)) + fragment.listView.getHeaderViewsCount());
    }

    private String topicJson(String uid) {
        // Fetches the topic from the server as uid sees it, so flags such as isPraise are per
        // user.
        return HttpUtils.get(ApiUrls.getTopic(topicId, uid, 600));
    }

    @Test
    public void readsTopicWithItsReplies() throws Exception {
        Application app = setUp("1001", "张三");
        final int replyId = newReply(app, "推荐《活着》");
        open(app);
        GroupTestSupport.settle(() -> reply(replyId) != null);

        assertEquals("本周读什么", ((TextView) fragment.topicBodyView.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(reply(replyId));
        assertEquals("推荐《活着》", reply(replyId).getContent());
        assertNotNull(GroupTestSupport.findText(row(replyId), "推荐《活着》"));
    }

    @Test
    public void deletedTopicShowsTheServersReason() throws Exception {
        Application app = setUp("1002", "李四");
        // The author deletes the topic on the server before the screen opens, so loading fails and
        // the screen shows the server's reason.
        HttpUtils.get(ApiUrls.deleteTopicUrl("1002", Integer.parseInt(groupId), topicId));
        open(app);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewReload).getVisibility());
        assertEquals("话题不存在或已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesPinsAndDeletesTheTopic() throws Exception {
        Application app = setUp("1001", "张三");
        open(app);

        GroupTestSupport.tap(activity.findViewById(R.id.btnPraise));
        GroupTestSupport.settle(() -> fragment.topicBody.getIsPraise() == 1);
        assertEquals(1, fragment.topicBody.getIsPraise());
        // The server's copy, read as 1001, must agree with the screen's state.
        assertTrue(topicJson("1001").contains("\"isPraise\":1"));

        // A long press on the title opens the topic's menu; each action reopens it because the
        // menu closes after a choice.
        fragment.topicBodyView.findViewById(R.id.tvTitle).performLongClick();
        GroupTestSupport.clickInPopup("置顶");
        GroupTestSupport.settle(() -> fragment.topicBody.getTop() == 1);
        assertEquals(1, fragment.topicBody.getTop());

        fragment.topicBodyView.findViewById(R.id.tvTitle).performLongClick();
        GroupTestSupport.clickInPopup("删除");
        // The confirmation button for deleting a topic is also labelled 删除, unlike the 确定 used for
        // replies.
        GroupTestSupport.clickInDialog("删除");
        GroupTestSupport.settle(() -> fragment.isTopicDeleted());
        assertTrue(fragment.isTopicDeleted());
        // Once the topic is deleted, fetching it returns result 0.
        assertTrue(topicJson("1001").contains("\"result\":0"));
    }

    @Test
    public void repliesThroughTheEditor() throws Exception {
        Application app = setUp("1002", "李四");
        open(app);

        GroupTestSupport.tap(activity.findViewById(R.id.etReplyText));
        // Tapping the reply box starts the editor instead of typing in place. Robolectric does not
        // launch started activities, so the intent is taken and the editor is built from it.
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicReplyEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        final TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("我也来推荐一本");
        GroupTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        GroupTestSupport.settle(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Hands the editor's result back the way the system would; the fragment then adds the sent
        // reply to its list.
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        TopicReply sent = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        assertNotNull(reply(sent.getId()));
        assertTrue(HttpUtils.get(ApiUrls.getReplys(topicId, "1002", 1, 20, 0, 600, "")).contains("我也来推荐一本"));
    }

    /**
     * lisi replies to the topic with a photo, which shows on the topic at its thumbnail's
     * size; then he answers his reply with two photos, and both are sent.
     */
    @Test
    public void repliesAndAnswersWithPhotos() throws Exception {
        Application app = setUp("1002", "李四");
        // The thumbnail checked below, 200 by 100, keeps the same 2:1 proportion as the 300 and
        // 150 passed here.
        GroupTestSupport.photo(app, "a.png", 300, 150, 2000L);
        GroupTestSupport.photo(app, "b.png", 300, 150, 1000L);
        open(app);
        GroupTestSupport.tap(activity.findViewById(R.id.etReplyText));
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        GroupTestSupport.commentWithPhoto(editor, "书的封面");
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        TopicReply sent = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        View picture = row(sent.getId()).findViewById(R.id.ivImage0);
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());
        // The row's reply button opens the editor for an answer to that reply rather than to the
        // topic.
        GroupTestSupport.tap(row(sent.getId()).findViewById(R.id.btnReply));
        toEditor = shadowOf(activity).getNextStartedActivity();
        editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        GroupTestSupport.answerWithPhotos(editor, "还有两张", 2);
        TopicReply answer = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        assertEquals(2, answer.getImg_data().size());
    }

    /**
     * lisi's unsent answer in the group kept a photo; the topic's 图片 button opens his reply to
     * the topic with it, and sending takes the photo along.
     */
    @Test
    public void draftPhotoGoesWithTheReply() throws Exception {
        Application app = setUp("1002", "李四");
        // A real 20 by 20 PNG is written so that the draft's path points at a file that can be
        // loaded.
        File photo = new File(app.getFilesDir(), "draft.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TopicReplyCache draft = new TopicReplyCache();
        draft.setUid("1002");
        draft.setGroupId(groupId);
        draft.setContent("草稿里的图");
        // The draft stores its pictures as a JSON array of file paths, keyed by user 1002 and this
        // group.
        draft.setImages(new JSONArray().put(photo.getPath()).toString());
        new TopicReplyCacheDao(app).saveReplyCache(draft);
        open(app);

        // The 图片 button opens the editor, which takes up the saved draft; submitting without
        // typing anything still sends the draft's one photo.
        GroupTestSupport.tap(activity.findViewById(R.id.btnSelectImage));
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        GroupTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        GroupTestSupport.settle(editor::isFinishing);
        TopicReply sent = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        assertEquals(1, sent.getImg_data().size());
    }

    /**
     * lisi edits his reply that has a picture: a photo picked through the panel's 图片 is sent
     * beside the picture, which goes once.
     */
    @Test
    public void editedReplyKeepsItsPictureOnceBesideAnAlbumPick() throws Exception {
        Application app = setUp("1002", "李四");
        GroupTestSupport.photo(app, "a.png", 20, 20, 2000L);
        // Creates a reply that already carries one picture URL in files_url, ending in a
        // semicolon.
        final int replyId = new JSONObject(HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", "1002",
                "topicId", topicId, "content", "带图的回复", "files_url", "http://circle.example/img/cover;"))).getJSONObject("data").getInt("replyId");
        open(app);
        GroupTestSupport.settle(() -> reply(replyId) != null);
        row(replyId).findViewById(R.id.rlReplyContent).performLongClick();
        GroupTestSupport.clickInPopup("编辑");
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        GroupTestSupport.commentWithPhoto(editor, "再加一张");
        TopicReply sent = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        // Two images, the existing picture counted once plus the album pick.
        assertEquals(2, sent.getImg_data().size());
    }

    @Test
    public void managesAReply() throws Exception {
        Application app = setUp("1001", "张三");
        final int replyId = newReply(app, "管理员的回复");
        open(app);
        GroupTestSupport.settle(() -> reply(replyId) != null);

        GroupTestSupport.tap(row(replyId).findViewById(R.id.btnPraise));
        GroupTestSupport.settle(() -> reply(replyId).getIsPraise() == 1);
        assertEquals(1, reply(replyId).getPraiseCount());
        // Advances the main looper two seconds so that delayed main-thread work from the last
        // action runs before the next menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        row(replyId).findViewById(R.id.rlReplyContent).performLongClick();
        GroupTestSupport.clickInPopup("置顶");
        GroupTestSupport.settle(() -> reply(replyId).getTop() == 1);
        assertEquals(1, reply(replyId).getTop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        row(replyId).findViewById(R.id.rlReplyContent).performLongClick();
        GroupTestSupport.clickInPopup("删除");
        // Reply deletion is confirmed with 确定.
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> reply(replyId) == null);
        assertEquals(null, reply(replyId));
        assertFalse(HttpUtils.get(ApiUrls.getReplys(topicId, "1001", 1, 20, 0, 600, "")).contains("管理员的回复"));
    }

    /**
     * A finger's tap beside zhangsan's reply's time opens the reply editor; its long press
     * there opens the reply's menu, whose 删除, 确定 deletes the reply.
     */
    @Test
    public void longPressOnTheRowOpensTheMenu() throws Exception {
        Application app = setUp("1001", "张三");
        final int replyId = newReply(app, "按住这一行");
        open(app);
        GroupTestSupport.settle(() -> reply(replyId) != null);

        // A 50 ms press stays under the long-press timeout, so it acts as a tap and starts the
        // editor. The second press lasts 100 ms past the timeout and opens the menu.
        press(row(replyId).findViewById(R.id.tvReplyTime), 50);
        assertEquals(TopicReplyEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        press(row(replyId).findViewById(R.id.tvReplyTime), ViewConfiguration.getLongPressTimeout() + 100);
        GroupTestSupport.clickInPopup("删除");
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> reply(replyId) == null);
        assertFalse(HttpUtils.get(ApiUrls.getReplys(topicId, "1001", 1, 20, 0, 600, "")).contains("按住这一行"));
    }

    /** A finger on the middle of the shown view, through the window, lifted after ms. */
    private static void press(View view, long ms) {
        // Fails early on a hidden or zero-height view, where the computed point would miss the
        // view.
        assertTrue(view.isShown() && view.getHeight() > 0);
        int[] at = new int[2];
        // Coordinates are taken in the window and sent to the root view, so the touch goes through
        // normal hit-testing like a real finger.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Time passes between down and up, so a pending long-press callback fires when ms exceeds
        // the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers posted after the finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * lisi answers zhangsan's reply; zhangsan long-presses the answer's line, 删除, 确定: the
     * answer leaves its thread and the server, and no profile opens; his avatar opens his.
     */
    @Test
    public void deletesAnAnswerFromItsThread() throws Exception {
        final int replyId = openWithAnAnswer();
        // tvReply is the answer line inside the reply's row.
        View line = row(replyId).findViewById(R.id.tvReply);
        assertTrue(line.isShown() && line.getHeight() > 0
                && ((TextView) line).getText().toString().contains("李四答较早回复"));

        line.performLongClick();
        GroupTestSupport.clickInPopup("删除");
        GroupTestSupport.clickInDialog("确定");
        GroupTestSupport.settle(() -> reply(replyId).getSecond_data().isEmpty());
        assertTrue(reply(replyId).getSecond_data().isEmpty());
        // Once the reply has no answers left, the row no longer holds an answer line.
        assertEquals(null, row(replyId).findViewById(R.id.tvReply));
        assertFalse(HttpUtils.get(ApiUrls.getReplys(topicId, "1001", 1, 20, 0, 600, "")).contains("李四答较早回复"));
        // The long press must not also have started a profile screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        GroupTestSupport.tap(row(replyId).findViewById(R.id.ivAvatar));
        // The avatar belongs to the reply's author, zhangsan, so his profile opens with uid 1001.
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
    }

    /**
     * zhangsan answers lisi's answer to his reply; a finger on 李四 in "张三 回复 李四：…" opens
     * lisi's profile, on the visit and after the topic is opened again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real widths place the finger on the name
    public void answeredNameOpensTheirProfile() throws Exception {
        final int replyId = openWithAnAnswer();
        // Tapping lisi's answer line opens the editor for an answer to that answer.
        GroupTestSupport.tap(GroupTestSupport.answerLine(row(replyId), "李四答较早回复"));
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("张三再答");
        GroupTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        GroupTestSupport.settle(editor::isFinishing);
        shadowOf(activity).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The first pass checks the answer as returned by the editor. The open at the end of the
        // loop reloads it from the server for the second pass.
        for (int visit = 0; visit < 2; visit++) {
            TextView line = GroupTestSupport.answerLine(row(replyId), "张三再答");
            assertTrue(line.getText().toString().startsWith("张三 回复 李四：张三再答"));
            // Offset 7 is past "张三 回复 李" (张 三 space 回 复 space 李), so it lands on 四, inside the
            // name 李四.
            GroupTestSupport.touchText(line, "张三 回复 李".length());
            assertEquals("1002", GroupTestSupport.openedProfile(activity));
            // Reopening replaces the activity and fragment fields, so the next pass reads the
            // freshly loaded screen.
            open(activity.getApplication());
            GroupTestSupport.settle(() -> reply(replyId) != null);
        }
    }

    @Test
    public void tipOpensThePaymentPage() throws Exception {
        Application app = setUp("1001", "张三");
        open(app);

        // The tip button sits in the topic body, and it starts the payment page as a web viewer.
        GroupTestSupport.tap(fragment.topicBodyView.findViewById(R.id.tvReward));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), pay.getComponent().getClassName());
        WebViewerParams params = pay.getParcelableExtra("webViewerParams");
        assertEquals("打赏", params.getTitle());
        // The post parameters carry the topic id as sid and its author, 1002, as inUid.
        assertTrue(params.getPostParas().contains("sid=" + topicId));
        assertTrue(params.getPostParas().contains("inUid=1002"));
    }
}
