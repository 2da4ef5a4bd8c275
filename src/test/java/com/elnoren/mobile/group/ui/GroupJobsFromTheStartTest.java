/*
 * Walks the groups feature from the main tab activity as a user would, against the server behind
 * ApiUrls and the app's local stores. topicList clears GroupListHelper's static instance by
 * reflection, opens the notes tab for an account, taps the groups tab, waits for the visible
 * GroupListFragment and taps the named group's row to reach TopicListActivity; openTopic then goes
 * from a topic list to a TopicBodyActivity. Tests seed data over HTTP first, then move through
 * screens with UserFlow and NoteTestSupport. Where screens exchange results, the tests hand each
 * result back with receiveResult. Long presses, drags, swipes and taps on a span are built from
 * raw MotionEvents sent through the window.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Groups as a user reaches them: log in, the notes tab, 小组, a group's row, then its topic list.
 * A topic folder's row opens the folder's topics; search; replies; drag-sort;
 * edit, delete and report; a reply's @-mention; a manager set on the group's profile; a topic's
 * cards open the note and the topic they name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class GroupJobsFromTheStartTest {

    /** Logs in, opens 小组 in the notes tab and the topic list of the group named. */
    private static TopicListActivity topicList(String account, String groupName) throws Exception {
        // Setting the static field "instance" to null drops any GroupListHelper kept from an
        // earlier test; if the field is renamed, getDeclaredField throws NoSuchFieldException and
        // every test using this fails.
        java.lang.reflect.Field helper = com.elnoren.mobile.group.branch.GroupListHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        MainTabActivity tabs = UserFlow.notesTab(account);
        UserFlow.tap(tabs.findViewById(R.id.rbtnGroups));
        // groups(tabs) can be null until the tab has added its fragment, so the null check comes
        // before getView() in the same condition.
        NoteTestSupport.settle(() -> groups(tabs) != null && groups(tabs).getView() != null);
        ListView rows = (ListView) groups(tabs).getView().findViewById(R.id.lv_group);
        // position gives -1 until some row holds a Group with exactly that name; the position is
        // computed again for the tap, so it matches the list as it stands when tapped.
        NoteTestSupport.settle(() -> NoteTestSupport.position(rows, o -> named(o, groupName)) >= 0);
        UserFlow.tapRow(rows, NoteTestSupport.position(rows, o -> named(o, groupName)));
        TopicListActivity list = UserFlow.next(tabs, TopicListActivity.class);
        // A fixed pause gives the topic list time to load before the caller looks at it.
        NoteTestSupport.pause(30);
        return list;
    }

    /**
     * Searches two levels, each top-level fragment's child fragments, and returns the first
     * GroupListFragment that is not hidden; it returns null while none is added or all are hidden.
     */
    private static GroupListFragment groups(MainTabActivity tabs) {
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof GroupListFragment && !f.isHidden()) {
                    return (GroupListFragment) f;
                }
            }
        }
        return null;
    }

    private static boolean named(Object item, String name) {
        // Items that are not Groups, such as header or footer objects, never match, and the name
        // must match exactly.
        return item instanceof Group && name.equals(((Group) item).getName());
    }

    @Test
    public void folderRowOpensItsTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        // Creates folder 活动 in group "1" and takes its id from data.id of the JSON reply; a reply
        // without those keys throws JSONException and fails the test at setup.
        String folderId = new org.json.JSONObject(HttpUtils.get(ApiUrls.addTopicFolder(app, "1", "活动")))
                .getJSONObject("data").getString("id");
        // Adds a topic for uid 1001 inside that folder, so the folder's screen has a row to show.
        HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/addTopic", "uid", "1001", "circleId", "1",
                "folderId", folderId, "title", "春游照片", "content", "大家的照片"));
        TopicListActivity list = topicList("zhangsan", "示例小组");

        // The folder row is found by its label anywhere in the window, then touched.
        UserFlow.touch(UserFlow.find(list.getWindow().getDecorView(), "活动"));

        TopicListInFolderActivity opened = UserFlow.next(list, TopicListInFolderActivity.class);
        NoteTestSupport.settle(() -> UserFlow.find(opened.getWindow().getDecorView(), "春游照片") != null);
        // The opened screen's intent must carry the folder, parcelled under "folder", with the
        // name it was created with.
        assertEquals("活动", ((TopicFolder) opened.getIntent().getParcelableExtra("folder")).getName());
        assertNotNull(UserFlow.find(opened.getWindow().getDecorView(), "春游照片"));
    }

    /** Taps the topic's row in the list the screen shows and returns the topic's screen. */
    private static TopicBodyActivity openTopic(android.app.Activity list, String title) throws Exception {
        // Works on any activity whose list has id lvTopic; only Topic items with an exactly equal
        // title match.
        ListView rows = (ListView) list.findViewById(R.id.lvTopic);
        NoteTestSupport.settle(() -> NoteTestSupport.position(rows, o -> o instanceof Topic && title.equals(((Topic) o).getTitle())) >= 0);
        UserFlow.tapRow(rows, NoteTestSupport.position(rows, o -> o instanceof Topic && title.equals(((Topic) o).getTitle())));
        TopicBodyActivity body = UserFlow.next(list, TopicBodyActivity.class);
        NoteTestSupport.pause(30);
        return body;
    }

    /** The topic list's search bar, a keyword, 搜索: a pinned topic is found too. */
    @Test
    public void searchFindsAPinnedTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        int pinned = com.elnoren.mobile.group.GroupTestSupport.newTopic(app, "1", "置顶公告");
        // Pins the new topic through topSet before the list opens, so the search must find a
        // pinned topic and not only ordinary ones.
        HttpUtils.get(ApiUrls.topSet(pinned, "1001"));
        TopicListActivity list = topicList("zhangsan", "示例小组");

        UserFlow.tap(list.getWindow().getDecorView(), "搜索");
        TopicSearchActivity search = UserFlow.next(list, TopicSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("公告");
        UserFlow.tap(search.findViewById(R.id.btn_search));
        NoteTestSupport.settle(() -> UserFlow.find(search.getWindow().getDecorView(), "置顶公告") != null);

        assertNotNull(UserFlow.find(search.getWindow().getDecorView(), "置顶公告"));
    }

    /** A topic's reply box, the editor, 发送: the reply is stored and the editor says so. */
    @Test
    public void storedReplySaysSo() throws Exception {
        // Depends on a topic titled 欢迎来到示例小组 already existing in the group 示例小组 before the test
        // starts.
        TopicBodyActivity body = openTopic(topicList("zhangsan", "示例小组"), "欢迎来到示例小组");
        UserFlow.tap(body.findViewById(R.id.etReplyText));
        TopicReplyEditorActivity editor = UserFlow.next(body, TopicReplyEditorActivity.class);
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("周末一起去");
        UserFlow.tap(editor.findViewById(R.id.btnSubmit));
        NoteTestSupport.settle(editor::isFinishing);

        // The editor must finish with RESULT_OK, and its toast text is compared exactly.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(editor).getResultCode());
        assertEquals("回复成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * A topic opened from the list shows its pinned reply once; answered there, the answer
     * deleted (its menu, 删除, 确定), back: opened from the list again, the topic shows its replies.
     */
    @Test
    public void topicWhoseLastReplyWasDeletedOpensAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        int topicId = com.elnoren.mobile.group.GroupTestSupport.newTopic(app,
                com.elnoren.mobile.group.GroupTestSupport.newGroup(app, "回复小组", "1002"), "删过回复的话题");
        // Adds a reply as uid 1001 and reads its id from data.replyId, so that this exact reply
        // can be pinned next.
        int pinned = new org.json.JSONObject(HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", "1001",
                "topicId", topicId, "content", "置顶的回复"))).getJSONObject("data").getInt("replyId");
        HttpUtils.get(ApiUrls.replySetTop("1001", pinned, 1));
        // A reply from uid 1002 is added so the topic still has a reply after the test's own
        // answer is deleted.
        HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", "1002", "topicId", topicId, "content", "李四的回复"));
        TopicListActivity list = topicList("zhangsan", "回复小组");
        TopicBodyActivity body = openTopic(list, "删过回复的话题");
        TopicBodyFragment shown = (TopicBodyFragment) body.getSupportFragmentManager().findFragmentById(android.R.id.content);
        NoteTestSupport.settle(() -> UserFlow.find(body.getWindow().getDecorView(), "置顶的回复") != null);
        // Counting by id checks that the pinned reply occurs exactly once in the fragment's
        // replies, not once as pinned and again in the ordinary list.
        assertEquals(1, shown.replies.stream().filter(r -> r.getId() == pinned).count());
        UserFlow.tap(body.findViewById(R.id.etReplyText));
        TopicReplyEditorActivity editor = UserFlow.next(body, TopicReplyEditorActivity.class);
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("说错了");
        UserFlow.tap(editor.findViewById(R.id.btnSubmit));
        NoteTestSupport.settle(editor::isFinishing);
        // Robolectric does not route a finished activity's result to its caller, so the editor's
        // result is handed to body by hand, with the editor's own intent as the request.
        org.robolectric.Shadows.shadowOf(body).receiveResult(editor.getIntent(), android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(editor).getResultIntent());
        // If the answer never reached the list, at is -1 here and the row lookup below fails.
        int at = NoteTestSupport.position(shown.listView, o -> o instanceof TopicReply && "说错了".equals(((TopicReply) o).getContent()));
        NoteTestSupport.pause(1); // the list lays out the new reply's row
        // The long press goes to the reply's content area, which opens the reply's popup menu.
        UserFlow.row(shown.listView, at).findViewById(R.id.rlReplyContent).performLongClick();
        com.elnoren.mobile.group.GroupTestSupport.clickInPopup("删除");
        com.elnoren.mobile.group.GroupTestSupport.clickInDialog("确定");
        // Waits until no reply with the answer's text remains in the list.
        NoteTestSupport.settle(() -> NoteTestSupport.position(shown.listView, o -> o instanceof TopicReply
                && "说错了".equals(((TopicReply) o).getContent())) < 0);
        // Leaving the topic returns to the same list, from which it is opened again.
        body.onBackPressed();

        TopicBodyActivity again = openTopic(list, "删过回复的话题");
        ListView replies = (ListView) again.findViewById(R.id.lvTopic);
        java.util.function.Predicate<Object> byLisi = o -> o instanceof TopicReply && "李四的回复".equals(((TopicReply) o).getContent());
        // Stops on whichever comes first, the reload view shown or 李四's reply row; the next assert
        // then rules out the reload view, so a failed load fails there and does not wait.
        NoteTestSupport.settle(() -> again.findViewById(R.id.viewReload).isShown() || NoteTestSupport.position(replies, byLisi) >= 0);
        assertEquals(false, again.findViewById(R.id.viewReload).isShown());
        assertNotNull(UserFlow.find(UserFlow.row(replies, NoteTestSupport.position(replies, byLisi)), "李四的回复"));
    }

    /**
     * A long press on the topic opens its menu; its last item, 举报, a reason and 提交 send the
     * report.
     */
    @Test
    public void reportFromTheTopicsMenu() throws Exception {
        TopicBodyActivity body = openTopic(topicList("zhangsan", "示例小组"), "欢迎来到示例小组");
        // A long press on the title text opens the topic's menu.
        UserFlow.find(body.getWindow().getDecorView(), "欢迎来到示例小组").performLongClick();
        com.elnoren.mobile.group.GroupTestSupport.clickInPopup("举报");
        GroupReportActivity report = UserFlow.next(body, GroupReportActivity.class);
        // Picks the reason 广告 before the report is submitted.
        UserFlow.tap(UserFlow.find(report.getWindow().getDecorView(), "广告"));
        UserFlow.tap(report.findViewById(R.id.btnRight)); // 提交
        NoteTestSupport.settle(report::isFinishing);

        assertEquals("举报已提交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The topic's menu, 编辑, a new title, 发送: the open topic shows it; its menu, 删除, 删除:
     * the topic closes and the list it returns to no longer holds it.
     */
    @Test
    public void editedTopicShowsItsTextAndADeletedOneLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        int topicId = com.elnoren.mobile.group.GroupTestSupport.newTopic(app, "1", "要改的话题");
        TopicListActivity list = topicList("zhangsan", "示例小组");
        TopicBodyActivity body = openTopic(list, "要改的话题");
        // The decor view is kept so that lookups after the editor returns search the same topic
        // window.
        View decor = body.getWindow().getDecorView();
        NoteTestSupport.settle(() -> UserFlow.find(decor, "要改的话题") != null);
        UserFlow.find(decor, "要改的话题").performLongClick();
        com.elnoren.mobile.group.GroupTestSupport.clickInPopup("编辑");
        CreateTopicActivity editor = UserFlow.next(body, CreateTopicActivity.class);
        EditText title = (EditText) editor.findViewById(R.id.etTitle);
        // Waits until the editor shows the old title before replacing it, so the new title is
        // typed into a loaded form.
        NoteTestSupport.settle(() -> "要改的话题".equals(title.getText().toString()));
        title.setText("改好的话题");
        // Robolectric answers getCurrentFocus() from its own field: handed what the window holds focused
        org.robolectric.Shadows.shadowOf(editor).setCurrentFocus(title.findFocus());
        UserFlow.tap(editor.findViewById(R.id.tvSend));
        NoteTestSupport.settle(editor::isFinishing);
        // As with replies, the editor's result is handed to body by hand so the topic screen can
        // show the edit.
        org.robolectric.Shadows.shadowOf(body).receiveResult(editor.getIntent(), android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(editor).getResultIntent());
        assertNotNull(UserFlow.find(decor, "改好的话题"));

        UserFlow.find(decor, "改好的话题").performLongClick();
        com.elnoren.mobile.group.GroupTestSupport.clickInPopup("删除");
        // The confirmation dialog's button is also labelled 删除, so the same label is clicked
        // twice, first in the popup and then in the dialog.
        com.elnoren.mobile.group.GroupTestSupport.clickInDialog("删除");
        NoteTestSupport.settle(body::isFinishing);
        // body's result goes to the list by hand; after that, no Topic with topicId may remain, so
        // position must be -1.
        org.robolectric.Shadows.shadowOf(list).receiveResult(body.getIntent(), android.app.Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(body).getResultIntent());
        ListView rows = (ListView) list.findViewById(R.id.lvTopic);
        assertEquals(-1, NoteTestSupport.position(rows, o -> o instanceof Topic && ((Topic) o).getId() == topicId));
    }

    /**
     * A topic carrying a note's card and a topic's card: a tap on the note's card opens the note, and
     * one on the topic's card that topic.
     */
    @Test
    public void cardsOnATopicOpenTheNoteAndTheTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        int named = com.elnoren.mobile.group.GroupTestSupport.newTopic(app, "1", "值得一看的话题");
        // The attachment array holds one entry with att_note for note cid n67 and one with
        // att_topic naming the topic just created, together with its group "1".
        HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/addTopic", "uid", "1001", "circleId", "1", "title", "推荐两篇",
                "attachment", "[{\"attachmentType\":2,\"att_note\":{\"cid\":\"n67\",\"title\":\"游记\",\"creatorId\":\"1001\"}},"
                        + "{\"attachmentType\":1,\"att_topic\":{\"id\":" + named + ",\"title\":\"值得一看的话题\","
                        + "\"att_group\":{\"id\":\"1\",\"name\":\"示例小组\"}}}]"));
        TopicBodyActivity body = openTopic(topicList("zhangsan", "示例小组"), "推荐两篇");
        Note note = new Note(); // the note of the card, on the notes server
        note.setCid("n67");
        note.setTitle("游记");
        note.setContent("西湖");
        // The note is saved into the shared notebook locally and syncNow runs before the card is
        // tapped, so the note page has content to show.
        note.setNotebookCid(new SharedNoteBookHelper(app).getOrCreateSharedNoteBook().getCid());
        NoteDao.getInstance(app).saveNote(note);
        NoteTestSupport.syncNow(app);

        View decor = body.getWindow().getDecorView();
        // The note card is found by its title 游记 and touched.
        UserFlow.touch(UserFlow.find(decor, "游记"));
        ShowNoteActivity page = ChatTestSupport.next(body, ShowNoteActivity.class);
        NoteTestSupport.settle(() -> UserFlow.find(page.getWindow().getDecorView(), "西湖") != null);
        assertNotNull(UserFlow.find(page.getWindow().getDecorView(), "西湖"));
        // The topic card is looked up in the topic's own window through decor, since the note page
        // is a separate activity.
        UserFlow.touch(UserFlow.find(decor, "值得一看的话题"));
        TopicBodyActivity topic = ChatTestSupport.next(body, TopicBodyActivity.class);
        NoteTestSupport.settle(() -> UserFlow.find(topic.getWindow().getDecorView(), "值得一看的话题") != null);
        assertNotNull(UserFlow.find(topic.getWindow().getDecorView(), "值得一看的话题"));
    }

    /** A tapped @-mention in a reply opens the profile of whom it names. */
    @Test
    public void mentionInAReplyOpensThatPerson() throws Exception {
        com.elnoren.mobile.group.GroupTestSupport.signIn("1002", "李四");
        // The mention names uid 1001 and gives the text shown for it in content and displayNames.
        String atTo = "[{\"uid\":\"1001\",\"name\":\"张三\",\"content\":\"@张三\",\"displayNames\":[\"@张三\"]}]";
        HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE, "/api/getAddReplyUrl", "uid", "1002", "topicId", "1",
                "content", "@张三 你看看", "atTo", atTo));
        TopicBodyActivity body = openTopic(topicList("zhangsan", "示例小组"), "欢迎来到示例小组");
        android.widget.TextView reply = null;
        // Tries up to 20 times; after each miss it asks for the row after the last visible one,
        // capped at getCount()-1, to bring more rows into being. With 10 rows and the last visible
        // at 9, it asks for min(9, 10) = 9.
        for (int i = 0; i < 20 && reply == null; i++) {
            View found = UserFlow.find(body.getWindow().getDecorView(), "@张三 你看看");
            reply = (android.widget.TextView) found;
            if (reply == null) {
                ListView rows = (ListView) body.findViewById(R.id.lvTopic);
                UserFlow.row(rows, Math.min(rows.getCount() - 1, rows.getLastVisiblePosition() + 1));
            }
        }
        assertNotNull(reply);

        // a finger on the mention, at its second character
        int[] at = new int[2];
        reply.getLocationInWindow(at);
        android.text.Layout layout = reply.getLayout();
        // x is the view's left in the window plus its left padding plus the layout offset of
        // character index 1, so the touch lands on the second character inside the mention; y is
        // the vertical middle of the first line.
        float x = at[0] + reply.getTotalPaddingLeft() + layout.getPrimaryHorizontal(1);
        float y = at[1] + reply.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = reply.getRootView();
        // DOWN and then UP 50 ms later at the same point, sent through the root view as a tap.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        NoteTestSupport.pause(30);

        android.content.Intent opened = org.robolectric.Shadows.shadowOf(body).getNextStartedActivity();
        // Skips started intents until one targets LoginInfoActivity; if none does, opened ends as
        // null and the next assert fails.
        while (opened != null && !com.elnoren.mobile.login.ui.LoginInfoActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = org.robolectric.Shadows.shadowOf(body).getNextStartedActivity();
        }
        assertNotNull(opened);
        // The opened profile must be for the mentioned uid "1001".
        assertEquals("1001", opened.getStringExtra("uid"));
    }

    /** The order of my groups as the server lists them (ids). */
    private static String myOrder() {
        // Turns JSONException into IllegalStateException, so callers, including conditions passed
        // to settle, need not declare the checked exception.
        try {
            return order();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins each entry's name field followed by ';', so the names 排序甲 and 排序乙 in that order give
     * "排序甲;排序乙;".
     */
    private static String order() throws org.json.JSONException {
        org.json.JSONArray tree = new org.json.JSONObject(HttpUtils.get(ApiUrls.url(ApiUrls.CIRCLE,
                "/api/getDefaultCircles", "uid", "1001"))).getJSONArray("data");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < tree.length(); i++) {
            ids.append(tree.getJSONObject(i).getString("name")).append(';');
        }
        return ids.toString();
    }

    /** 小组, the menu's 编辑小组列表, a row dragged below the next, 完成: the server keeps the order. */
    @Test
    public void draggedOrderIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.group.GroupTestSupport.signIn("1001", "张三");
        com.elnoren.mobile.group.GroupTestSupport.newGroup(app, "排序甲", "");
        com.elnoren.mobile.group.GroupTestSupport.newGroup(app, "排序乙", "");
        // Clears the cached GroupListHelper in the same way topicList does before the notes tab
        // opens.
        java.lang.reflect.Field helper = com.elnoren.mobile.group.branch.GroupListHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        UserFlow.tap(tabs.findViewById(R.id.rbtnGroups));
        NoteTestSupport.settle(() -> groups(tabs) != null && groups(tabs).getView() != null);
        NoteTestSupport.pause(30);
        // The menu button is btnRight inside the groups fragment's outer_toolbar.
        UserFlow.tap(groups(tabs).getView().findViewById(R.id.outer_toolbar).findViewById(R.id.btnRight));
        // The menu is read as the latest popup window known to the application's shadow.
        View menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        // Waits until the item is laid out with a width above zero, so the tap lands on a real
        // area.
        NoteTestSupport.settle(() -> UserFlow.find(menu, "编辑小组列表") != null && UserFlow.find(menu, "编辑小组列表").getWidth() > 0);
        // The popup's content may be a ListView, tapped by row position, or another view, tapped
        // by its text.
        if (menu instanceof ListView) {
            ListView items = (ListView) menu;
            UserFlow.tapRow(items, NoteTestSupport.position(items, "编辑小组列表"::equals));
        } else {
            UserFlow.tap(menu, "编辑小组列表");
        }
        com.elnoren.mobile.group.branch.GroupListEditorActivity editor =
                UserFlow.next(tabs, com.elnoren.mobile.group.branch.GroupListEditorActivity.class);
        ListView list = findList(editor.getWindow().getDecorView());
        // At least three data rows are needed, with header and footer rows excluded from the
        // count.
        NoteTestSupport.settle(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
        String before = myOrder();
        // The first data row sits right after the header rows, so its position equals the header
        // count.
        int first = list.getHeaderViewsCount();
        Group lifted = (Group) list.getItemAtPosition(first);
        Group next = (Group) list.getItemAtPosition(first + 1);

        // a long press on the first row, then the finger moves onto the second row and lifts
        View from = UserFlow.row(list, first);
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible position.
        View to = list.getChildAt(first + 1 - list.getFirstVisiblePosition());
        float x = from.getWidth() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2f, 0));
        // Idling the main looper for a second between DOWN and MOVE keeps the finger down long
        // enough to count as a long press, so the drag starts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_MOVE, x, to.getTop() + to.getHeight() / 2f, 0));
        // The finger lifts 100 ms after the move at the second row's middle, which drops the first
        // row there.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1200, android.view.MotionEvent.ACTION_UP, x, to.getTop() + to.getHeight() / 2f, 0));
        UserFlow.tap(editor.findViewById(R.id.btnRight)); // 完成
        // Waits until the server's order differs from the one read before the drag.
        NoteTestSupport.settle(() -> !myOrder().equals(before));

        // A leading ';' lets every name, the first included, be matched as ";name;", so
        // ";排序甲;排序乙;" finds each name whole and not inside another name.
        String after = ";" + myOrder();
        // The row that was below must now come before the lifted one.
        assertEquals(true, after.indexOf(";" + next.getName() + ";") < after.indexOf(";" + lifted.getName() + ";"));
    }

    private static ListView findList(View v) {
        // Depth-first search for the first DragSortListView that is shown; it returns null if
        // there is none.
        if (v instanceof com.mobeta.android.dslv.DragSortListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's swipe to the left across the view, through its window. */
    private static void swipeLeft(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        // Starts at 90% of the row's width. For a width of 1000 the touch starts at 900 past the
        // row's left and moves in ten steps of 70 to 200, 20 ms apart, then lifts at 200 after 240
        // ms.
        float x = at[0] + row.getWidth() * 0.9f;
        View window = row.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 20, android.view.MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.07f, y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 240, android.view.MotionEvent.ACTION_UP, x - row.getWidth() * 0.7f, y, 0));
        // Idling the main looper for a second lets the row settle into its swiped-open state
        // before the caller taps inside it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Logged in, 联系人, the department 示例大学 (张三 and 李四) held down, its 成组, a name,
     * 下一步: the group's profile lists the department's people; a row swiped open, 设为管理员,
     * 确定: 李四 manages the group.
     */
    @Test
    public void creatorMakesAMemberManager() throws Exception {
        // Opens the notes tab for the account zhangsan without a separate signIn call.
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        UserFlow.tap(tabs.findViewById(R.id.rbTabContacts));
        View contacts = tabs.getWindow().getDecorView();
        NoteTestSupport.settle(() -> UserFlow.find(contacts, "示例大学") != null);
        com.elnoren.mobile.contacts.widget.DeptItemView dept = com.elnoren.mobile.contacts.ContactsTestSupport.find(contacts,
                com.elnoren.mobile.contacts.widget.DeptItemView.class, v -> v.isShown() && "示例大学".equals(v.getDepartmentInfo().getName()));
        int[] at = new int[2];
        dept.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        // A press 100 px right of and 10 px below the department view's top-left, held for a
        // second of looper time and released after 1100 ms, is a long press on that department
        // row.
        contacts.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        contacts.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, at[0] + 100, at[1] + 10, 0));
        NoteTestSupport.pause(5);
        dept.groupButton.getLocationInWindow(at);
        // The 成组 button's right edge must lie within the contacts window's width.
        assertEquals(true, at[0] + dept.groupButton.getWidth() <= contacts.getWidth()); // 成组 shows whole
        UserFlow.tap(dept.groupButton);
        CreateNewGroupActivity create = UserFlow.next(tabs, CreateNewGroupActivity.class);
        create.nameEdit.setText("管理小组");
        UserFlow.tap(create.nextButton);
        NoteTestSupport.settle(create::isFinishing);
        GroupInfoActivity profile = UserFlow.next(create, GroupInfoActivity.class);
        ListView list = (ListView) profile.findViewById(R.id.lvGroupProfile);
        // Waits until the profile lists a member with uid "1002".
        NoteTestSupport.settle(() -> NoteTestSupport.position(list, o -> o instanceof com.elnoren.mobile.group.GroupMember
                && "1002".equals(((com.elnoren.mobile.group.GroupMember) o).getUid())) >= 0);

        View row = UserFlow.row(list, NoteTestSupport.position(list, o -> o instanceof com.elnoren.mobile.group.GroupMember
                && "1002".equals(((com.elnoren.mobile.group.GroupMember) o).getUid())));
        swipeLeft(row);
        UserFlow.tap(row, "设为管理员");
        com.elnoren.mobile.group.GroupTestSupport.clickInDialog("确定");
        // The group id comes from the profile fragment's group, since the group was created
        // through the screens.
        String groupId = ((GroupProfileFragment2) profile.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).group.getId();
        NoteTestSupport.settle(() -> managers(groupId).contains("\"1002\""));

        assertEquals(true, managers(groupId).contains("\"1002\""));
        // The latest toast must not be the data-parse failure message.
        assertEquals(false, "数据解析失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    private static String managers(String groupId) {
        // Raw response text of the group's admin list as seen by uid "1001"; the test searches it
        // for the quoted uid "\"1002\"".
        return HttpUtils.get(ApiUrls.getGroupAdminListUrl(groupId, "", "1001", 1, 1, 50));
    }
}
