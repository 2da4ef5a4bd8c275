/*
 * Each test signs in through GroupTestSupport, creates a group and topics on the test server, then
 * opens TopicListActivity on that group and drives its TopicListFragment. open stores the activity
 * and fragment in fields that every other helper reads, so it must run first in each test,
 * directly or through ownTopic. Results are checked twice: in the fragment's in-memory topics, and
 * on the server by fetching list URLs through HttpUtils. The reply tests build TopicBodyActivity
 * and TopicReplyEditorActivity from the intents the screens start, and pass each result intent
 * back by hand with receiveResult.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A group's topic list (TopicListActivity), opened as my groups open it ("groupInfo" in "args"):
 * joining from the list, moderating a topic from its menu (offered to managers only),
 * the group menu, and the search bar that opens the topic search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class TopicListActivityTest {

    /**
     * Set by open and then shared by topic, topicMenu, tapRow and back; null until open runs.
     */
    private TopicListActivity activity;
    private TopicListFragment fragment;

    /**
     * Only the id is set on the Group that is passed in. The wait ends once the right button is
     * visible and the fragment holds at least one topic, so every group opened here is given a
     * topic first; an empty group would never meet the condition.
     */
    private void open(Application app, String groupId) throws InterruptedException {
        Group group = new Group();
        group.setId(groupId);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        Intent intent = new Intent(app, TopicListActivity.class);
        intent.putExtra("args", args);
        activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        fragment = (TopicListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        GroupTestSupport.settle(() -> fragment.btnRight2.getVisibility() == View.VISIBLE && !fragment.topics.isEmpty());
    }

    /**
     * Searches the fragment's current list by id and returns null when the topic is absent. The
     * delete and reply tests wait on that null or on a changed field of the returned topic.
     */
    private Topic topic(int id) {
        for (Topic t : fragment.topics) {
            if (t.getId() == id) {
                return t;
            }
        }
        return null;
    }

    /** Opens the menu of the topic's row, as a tap on its arrow does. */
    private void topicMenu(int id) throws InterruptedException {
        // ListView positions count header views before the topic rows, so the header count is
        // added to the topic's index. For example, with one header the topic at index 0 is row 1.
        TopicItemView row = (TopicItemView) GroupTestSupport.row(fragment.listView,
                fragment.topics.indexOf(topic(id)) + fragment.listView.getHeaderViewsCount());
        GroupTestSupport.tap(row.menuView);
    }

    @Test
    public void nonMemberJoinsFromTheList() throws Exception {
        // User 1001 creates the group and its topic. User 1003 then signs in, so the list is
        // opened by a non-member: 加入 shows on btnRight2 and the menu button btnRight is gone.
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "登山小组", "");
        GroupTestSupport.newTopic(app, groupId, "周六集合");

        GroupTestSupport.signIn("1003", "王五");
        open(app, groupId);
        assertEquals("加入", fragment.btnRight2.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnRight).getVisibility());
        // with 更多 hidden, 加入 sits at the right edge, not over 返回
        View back = activity.findViewById(R.id.btnLeft);
        // Screen x positions of both buttons. The join button's left edge must be at or past the
        // back button's right edge. For example, back at x 0 with width 48 requires join at x 48
        // or more.
        int[] join = new int[2];
        int[] left = new int[2];
        fragment.btnRight2.getLocationOnScreen(join);
        back.getLocationOnScreen(left);
        assertTrue(join[0] >= left[0] + back.getWidth());

        GroupTestSupport.tap(fragment.btnRight2);
        // Joining sets status_join to 1, clears btnRight2's text and shows the menu button. The
        // server's member list, queried as 1003, must then contain that id.
        GroupTestSupport.settle(() -> fragment.getGroup().getStatus_join() == 1);
        assertEquals(1, fragment.getGroup().getStatus_join());
        assertEquals("", fragment.btnRight2.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRight).getVisibility());
        assertTrue(HttpUtils.get(ApiUrls.getCircleMems(groupId, "", "1003", 0, 1, 50)).contains("\"1003\""));
    }

    @Test
    public void managerPinsMovesAndDeletesTopic() throws Exception {
        // Here the group's creator opens the list, so the row menu offers 置顶, 移动 and 删除.
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "管理小组", "");
        final int id = GroupTestSupport.newTopic(app, groupId, "待处理的话题");
        open(app, groupId);

        topicMenu(id);
        GroupTestSupport.clickInPopup("置顶");
        // Pinning must set the topic's top to 1 in the list and put its title in the server's
        // pinned-topic list.
        GroupTestSupport.settle(() -> topic(id).getTop() == 1);
        assertEquals(1, topic(id).getTop());
        assertTrue(HttpUtils.get(ApiUrls.getTopTopicList(groupId, "1001", "", 600, 0, 0)).contains("待处理的话题"));

        topicMenu(id);
        GroupTestSupport.clickInPopup("移动");
        // getNextStartedActivity removes the intent it returns, so each later call in this test
        // sees only activities started after it. 移动 starts MoveTopicToFolderActivity with the
        // topic parcelled under "topic".
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoveTopicToFolderActivity.class.getName(), move.getComponent().getClassName());
        assertEquals(id, ((Topic) move.getParcelableExtra("topic")).getId());

        topicMenu(id);
        GroupTestSupport.clickInPopup("删除");
        // 删除 asks for confirmation in a dialog, hence the second click. The topic must then leave
        // both the fragment's list and the server's topic list.
        GroupTestSupport.clickInDialog("删除");
        GroupTestSupport.settle(() -> topic(id) == null);
        assertEquals(null, topic(id));
        assertFalse(HttpUtils.get(ApiUrls.getTopicList(Integer.parseInt(groupId), "1001", "", 600, 0, 1, 50, "")).contains("待处理的话题"));
    }

    @Test
    public void plainMemberGetsNoModerationMenu() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        // User 1002 signs in to a group made by 1001; per the test name, 1002 is a plain member,
        // who must get no row menu.
        String groupId = GroupTestSupport.newGroup(app, "普通成员小组", "1002");
        int id = GroupTestSupport.newTopic(app, groupId, "组长的话题");
        GroupTestSupport.signIn("1002", "李四");
        open(app, groupId);

        topicMenu(id);
        // Either no popup at all or one that is not showing counts as no menu. The isShowing check
        // matters because getLatestPopupWindow may return an earlier popup of the same app.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }

    @Test
    public void groupMenuOpensInfoSettingsAndFolder() throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, "菜单小组", "");
        GroupTestSupport.newTopic(app, groupId, "第一个话题");
        open(app, groupId);

        // The same menu is tapped once per entry, and each entry's started intent is read and
        // consumed in turn. Info and search get the group inside an "args" bundle, while settings
        // get it as a direct "group" extra.
        View menu = activity.findViewById(R.id.btnRight);
        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("小组信息");
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(groupId, ((Group) info.getBundleExtra("args").getParcelable("group")).getId());

        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("小组设置");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupProfileEditorActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("菜单小组", ((Group) settings.getParcelableExtra("group")).getName());

        GroupTestSupport.tap(menu);
        GroupTestSupport.clickInPopup("新建文件夹");
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicCreateFolderActivity.class.getName(), folder.getComponent().getClassName());
        // The default is false, so an intent without the extra fails this check.
        assertTrue(folder.getBooleanExtra("isCreate", false));

        GroupTestSupport.tap(fragment.getView().findViewById(R.id.searchBar));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(groupId, ((Group) search.getBundleExtra("args").getParcelable("groupInfo")).getId());
    }

    /** zhangsan praises his topic from its row, then takes the praise back: the row and the server follow. */
    @Test
    public void praiseAndCancelFromTheRow() throws Exception {
        // ownTopic has already called open, so fragment is set before its group's id is read on
        // the next line.
        final int id = ownTopic("点赞小组", "值得一赞");
        // The URL is built once and fetched after each tap. The contains check on the whole list
        // works because this group has only the one topic.
        String topics = ApiUrls.getTopicList(Integer.parseInt(fragment.getGroup().getId()), "1001", "", 600, 0, 1, 50, "");
        TopicItemView row = (TopicItemView) GroupTestSupport.row(fragment.listView,
                fragment.topics.indexOf(topic(id)) + fragment.listView.getHeaderViewsCount());
        // The praise view toggles. The first tap praises (isPraise 1, text 已赞 1) and the second
        // takes it back (isPraise 0, text 赞 0). Each wait is on the in-memory topic before the row
        // text and the server are checked.
        GroupTestSupport.tap(row.praiseView);
        GroupTestSupport.settle(() -> topic(id).getIsPraise() == 1);
        assertEquals("已赞 1", row.praiseView.getText().toString());
        assertTrue(HttpUtils.get(topics).contains("\"isPraise\":1"));

        GroupTestSupport.tap(row.praiseView);
        GroupTestSupport.settle(() -> topic(id).getIsPraise() == 0);
        assertEquals("赞 0", row.praiseView.getText().toString());
        assertTrue(HttpUtils.get(topics).contains("\"isPraise\":0"));
    }

    /** Replies to the topic through its editor, as a tap on the reply box does; returns the reply. */
    private static TopicReply write(TopicBodyActivity body, String text) throws InterruptedException {
        // A tap on the reply box starts the editor instead of editing in place. The editor is
        // built from that intent, the text is typed and submitted, and the wait ends when the
        // editor finishes itself.
        GroupTestSupport.tap(body.findViewById(R.id.etReplyText));
        Intent toEditor = shadowOf(body).getNextStartedActivity();
        TopicReplyEditorActivity editor = Robolectric.buildActivity(TopicReplyEditorActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.etReplyText)).setText(text);
        GroupTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        GroupTestSupport.settle(editor::isFinishing);
        // The editor's result intent is passed to the body by hand. The returned reply is read
        // from that intent's "reply" extra.
        shadowOf(body).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        return shadowOf(editor).getResultIntent().getParcelableExtra("reply");
    }

    /**
     * Same lookup as topic, over the body fragment's replies; null once the reply is deleted.
     */
    private static TopicReply reply(TopicBodyFragment topic, int id) {
        for (TopicReply r : topic.replies) {
            if (r.getId() == id) {
                return r;
            }
        }
        return null;
    }

    /** The topic's row tapped in the list: the intent it starts. */
    private Intent tapRow(int id) throws InterruptedException {
        // Uses the same header offset as topicMenu and returns the intent that the tap started,
        // consuming it.
        GroupTestSupport.tapItem(fragment.listView, fragment.topics.indexOf(topic(id)) + fragment.listView.getHeaderViewsCount());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The topic's page once loaded, or once it shows the reply of this id (if not 0). */
    private static TopicBodyFragment shown(TopicBodyActivity body, int replyId) throws Exception {
        // The body fragment lives in android.R.id.content. With replyId 0 the wait ends when
        // replies is loaded and the loading view is gone; otherwise it ends when a reply of that
        // id is in replies.
        TopicBodyFragment topic = (TopicBodyFragment) body.getSupportFragmentManager().findFragmentById(android.R.id.content);
        GroupTestSupport.settle(() -> topic.replies != null && (replyId == 0
                ? topic.loadingView.getVisibility() == View.GONE : reply(topic, replyId) != null));
        return topic;
    }

    /** zhangsan signs in, makes a group with a topic and opens the group's topic list; gives the topic's id. */
    private int ownTopic(String group, String title) throws Exception {
        Application app = GroupTestSupport.signIn("1001", "张三");
        String groupId = GroupTestSupport.newGroup(app, group, "");
        int id = GroupTestSupport.newTopic(app, groupId, title);
        open(app, groupId);
        return id;
    }

    /** 返回 from the topic, which the list started for a result, and hands the list that result. */
    private void back(TopicBodyActivity body, Intent started) {
        // The list started the body for a result, so the body's result intent after 返回 is passed
        // to the list activity. The row's last reply is then checked from that result.
        body.onBackPressed();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(body).getResultIntent());
    }

    /** Picks the entry of the reply's long-press menu (and confirms a delete). */
    private static void replyMenu(TopicBodyFragment topic, int id, String entry) throws InterruptedException {
        // Row positions again add the header count. The long press goes to rlReplyContent, which
        // opens the reply menu.
        GroupTestSupport.row(topic.listView, topic.replies.indexOf(reply(topic, id)) + topic.listView.getHeaderViewsCount())
                .findViewById(R.id.rlReplyContent).performLongClick();
        GroupTestSupport.clickInPopup(entry);
        if (entry.equals("删除")) {
            GroupTestSupport.clickInDialog("确定");
        }
        // Runs two seconds of queued and delayed main-looper work, so the menu action and its
        // follow-up can run before the caller's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * zhangsan replies twice to his topic, deletes the second reply, pins the first and goes
     * back: the row's last reply is the first; opened from the row at it, the topic shows it.
     */
    @Test
    public void deletedLastReplyLeavesTheRow() throws Exception {
        final int id = ownTopic("回复小组", "谁来回复");
        Intent toBody = tapRow(id);
        TopicBodyActivity body = Robolectric.buildActivity(TopicBodyActivity.class, toBody).setup().get();
        TopicBodyFragment topic = shown(body, 0);

        TopicReply first = write(body, "第一条");
        TopicReply second = write(body, "第二条");
        // Delete the later reply first, then pin the earlier one. After 返回 the row's last reply id
        // must be the first reply's id.
        replyMenu(topic, second.getId(), "删除");
        GroupTestSupport.settle(() -> reply(topic, second.getId()) == null);
        replyMenu(topic, first.getId(), "置顶");
        GroupTestSupport.settle(() -> reply(topic, first.getId()).getTop() == 1);
        back(body, toBody);
        assertEquals(first.getId(), topic(id).getLastReply().getReplyId());

        // Now the row carries a last reply, so its intent has that reply's id under "replyId" in
        // args. The page opened from it must list only that one reply, shown with nonzero height
        // in the first row after the headers.
        Intent atReply = tapRow(id);
        assertEquals(first.getId(), atReply.getBundleExtra("args").getInt("replyId"));
        TopicBodyActivity again = Robolectric.buildActivity(TopicBodyActivity.class, atReply).setup().get();
        TopicBodyFragment reopened = shown(again, first.getId());
        assertEquals(1, reopened.replies.size());
        View row = GroupTestSupport.row(reopened.listView, reopened.listView.getHeaderViewsCount());
        assertTrue(row.isShown() && row.getHeight() > 0 && GroupTestSupport.findText(row, "第一条") != null);
    }

    /**
     * zhangsan replies once to his topic and goes back; its row opens the topic, loaded
     * from the server, at that reply; he deletes it and goes back: the row holds no last reply and
     * opens the topic itself.
     */
    @Test
    public void replyDeletedWhereTheRowOpensLeavesTheRow() throws Exception {
        final int id = ownTopic("删回复小组", "回复了又删");
        Intent toBody = tapRow(id);
        TopicBodyActivity body = Robolectric.buildActivity(TopicBodyActivity.class, toBody).setup().get();
        TopicBodyFragment topic = shown(body, 0);
        // A single reply becomes the row's last reply once its result reaches the list.
        TopicReply only = write(body, "唯一一条");
        back(body, toBody);

        Intent atReply = tapRow(id);
        assertEquals(only.getId(), atReply.getBundleExtra("args").getInt("replyId"));
        TopicBodyActivity again = Robolectric.buildActivity(TopicBodyActivity.class, atReply).setup().get();
        TopicBodyFragment reopened = shown(again, only.getId());
        // Deleting the reply on the page opened at it, then going back, must clear the row's last
        // reply.
        replyMenu(reopened, only.getId(), "删除");
        GroupTestSupport.settle(() -> reply(reopened, only.getId()) == null);
        back(again, atReply);
        assertEquals(null, topic(id).getLastReply());

        GroupTestSupport.tapItem(fragment.listView, fragment.topics.indexOf(topic(id)) + fragment.listView.getHeaderViewsCount());
        // With no last reply, the row's intent carries the Topic itself under "topic" in args.
        Topic opened = shadowOf(activity).getNextStartedActivity().getBundleExtra("args").getParcelable("topic");
        assertEquals(id, opened.getId());
    }
}
