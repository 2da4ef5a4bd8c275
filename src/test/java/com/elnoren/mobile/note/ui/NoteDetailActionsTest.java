/*
 * Runs a note's detail page, ShowNoteActivity with its NoteDetailFragment, against the test
 * server. The covered actions are commenting through NoteReplyEditorActivity, photos and note
 * cards in comments, editing, answering and deleting comments, editing, sharing and deleting the
 * note, turning the comment order, and the reward page. Helpers open the page by note cid and wait
 * for its note to load. Another helper posts a comment as the account 1002, and a third hands a
 * finished screen's result to its opener under the opener's request code. Outcomes are checked on
 * screen, in result intents, or with serverHas lookups.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.GroupTestSupport;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.webapp.WebAppTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * On a note's page a friend comments and edits his comment, and the
 * author deletes it; the author edits the note and shares it from the editor, or deletes it; a
 * friend's reward button opens the payment page for the note, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActionsTest {

    /**
     * The page is opened by note cid and polled until the fragment reports its note, so callers
     * can use views and adapters that depend on the loaded note.
     */
    private static ShowNoteActivity show(Application app, Note note) throws InterruptedException {
        Intent intent = new Intent(app, ShowNoteActivity.class).putExtra("noteId", note.getCid());
        ShowNoteActivity activity = Robolectric.buildActivity(ShowNoteActivity.class, intent).setup().get();
        NoteTestSupport.settle(() -> detail(activity).getNoteInfo() != null);
        return activity;
    }

    /**
     * The cast assumes the page's fragment is a NoteDetailFragment; any other fragment throws
     * ClassCastException here.
     */
    private static NoteDetailFragment detail(ShowNoteActivity activity) {
        return (NoteDetailFragment) activity.getFragment();
    }

    /** lisi comments on the note through the reply editor the note's page opens. */
    private static NoteReplyEditorActivity comment(Application app, Note note, String text) throws Exception {
        // The user switches to id 1002 before the page opens, so the comment is posted by that
        // account and not by the note's author.
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        ShowNoteActivity page = show(app, note);
        NoteTestSupport.tap(page.findViewById(R.id.etReplyText));
        // Tapping the reply field does not type in place: it starts the editor, which is then
        // built from the started intent.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NoteReplyEditorActivity.class.getName(), opened.getComponent().getClassName());
        NoteReplyEditorActivity editor = Robolectric.buildActivity(NoteReplyEditorActivity.class, opened).setup().get();
        // Submits straight through onSubmitReply with empty lists for the other arguments,
        // bypassing the on-screen controls.
        editor.onSubmitReply(text, "", Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        // The returned editor has finished, so callers read the posted reply from its result
        // intent.
        NoteTestSupport.settle(editor::isFinishing);
        return editor;
    }

    /**
     * From the start: zhangsan logs in, opens his note from 我的 in the notes tab (in its folder 共享)
     * and comments on it.
     * On the editor's panel (图片), 答疑 opens the question page.
     */
    @Test
    public void commentsOnANoteFromTheNotesTab() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteTestSupport.shareNote(app, "游记", "西湖");
        // The note is shared under the default account, then the app is reset and logged out so
        // that startAndLogIn signs in through the screens.
        AccountTestSupport.freshApp();
        AccountTestSupport.logout();
        MainTabActivity main = ContactsTestSupport.startAndLogIn(app, "zhangsan").get();
        try {
            ContactsTestSupport.tap(main.findViewById(R.id.rbTabNote));
            ContactsTestSupport.tap(main.findViewById(R.id.rbtnMy));
            ContactsTestSupport.tapText(main.getWindow().getDecorView(), "共享"); // the folder the note is in
            ContactsTestSupport.tapInRow(main.getWindow().getDecorView(), "游记", "西湖");
            Activity page = ContactsTestSupport.next(main);
            // The reply field is tapped only once it exists and is shown on the opened page.
            NoteTestSupport.settle(() -> page.findViewById(R.id.etReplyText) != null && page.findViewById(R.id.etReplyText).isShown());
            ContactsTestSupport.tap(page.findViewById(R.id.etReplyText));
            Activity editor = ContactsTestSupport.next(page);

            ContactsTestSupport.tap(editor.findViewById(R.id.btnSelectImage));
            ContactsTestSupport.tapText(editor.getWindow().getDecorView(), "答疑");
            // Only the started intent and its URL are checked; the question page itself is never
            // built.
            Intent question = shadowOf(editor).getNextStartedActivity();
            assertEquals(FanYaWebAppActivity.class.getName(), question.getComponent().getClassName());
            assertTrue(((WebViewerParams) question.getParcelableExtra("webViewerParams")).getUrl().contains("/api/preAddQuestion"));

            ((EditText) editor.findViewById(R.id.etReplyText)).setText("写得真好");
            ContactsTestSupport.tap(editor.findViewById(R.id.btnSubmit));
            NoteTestSupport.settle(editor::isFinishing);
            TopicReply reply = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
            assertEquals("写得真好", reply.getContent());
            // The reply id from the result intent is looked up in the server's REPLIES store,
            // which shows the comment was sent and not only returned.
            assertTrue(NoteTestSupport.serverHas("REPLIES", reply.getId()));
        } finally {
            // close runs in finally, so it is reached even when an assertion above throws.
            ContactsTestSupport.close();
        }
    }

    /**
     * lisi comments on the note with a photo, which shows on the note's page at its
     * thumbnail's size; then he answers his comment with two photos, and both are sent.
     */
    @Test
    public void commentsAndAnswersWithPhotos() throws Exception {
        Application app = NoteTestSupport.signedIn();
        GroupTestSupport.photo(app, "a.png", 300, 150, 2000L);
        GroupTestSupport.photo(app, "b.png", 300, 150, 1000L);
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        ShowNoteActivity page = show(app, note);
        NoteDetailFragment detail = detail(page);
        NoteTestSupport.tap(page.findViewById(R.id.etReplyText));
        Intent opened = shadowOf(page).getNextStartedActivity();
        NoteReplyEditorActivity editor = Robolectric.buildActivity(NoteReplyEditorActivity.class, opened).setup().get();
        GroupTestSupport.commentWithPhoto(editor, "湖边");
        // The editor's result code and intent are handed to the page, as returning from the editor
        // would do.
        shadowOf(page).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The first reply row follows the list's headers, so the header count is its position.
        View row = UserFlow.row(detail.replyListView, detail.replyListView.getHeaderViewsCount());
        View picture = row.findViewById(R.id.ivImage0);
        // The 300 by 150 photo is expected at 200 by 100, the same 2:1 ratio at width 200.
        assertEquals(200, picture.getWidth());
        assertEquals(100, picture.getHeight());
        // The row's own reply button opens a new editor to answer this comment.
        NoteTestSupport.tap(row.findViewById(R.id.btnReply));
        opened = shadowOf(page).getNextStartedActivity();
        editor = Robolectric.buildActivity(NoteReplyEditorActivity.class, opened).setup().get();
        GroupTestSupport.answerWithPhotos(editor, "再来两张", 2);
        TopicReply answer = shadowOf(editor).getResultIntent().getParcelableExtra("reply");
        // Two entries in img_data show that both photos were sent, not just the first.
        assertEquals(2, answer.getImg_data().size());
    }

    /** Hands the finished screen's result to the screen that started it, under the code it was started with. */
    private static void returnResult(Activity finished, Activity opener) {
        // The request code comes from the opener's last started-for-result intent, so the result
        // arrives under the code that screen chose.
        int code = shadowOf(opener).getNextStartedActivityForResult().requestCode;
        shadowOf(opener).callOnActivityResult(code, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * zhangsan comments with two of his notes, ticked in 旅行 through the editor's 笔记 cell;
     * each card of the comment shows its note's title and text.
     */
    @Test
    public void notesPickedForACommentShowOnItsCards() throws Exception {
        Application app = NoteTestSupport.signedIn();
        NoteBook trip = new NoteBook();
        trip.setName("旅行");
        NoteBookDao.getInstance(app).insertNoteBook(trip);
        // Each note's content is its title plus 的园林, so every card can be checked for both its
        // title and its text.
        for (String title : new String[]{"苏州", "杭州"}) {
            Note picked = new Note();
            picked.setTitle(title);
            picked.setContent(title + "的园林");
            picked.setNotebookCid(trip.getCid());
            NoteDao.getInstance(app).saveNote(picked);
        }
        ShowNoteActivity page = show(app, NoteTestSupport.shareNote(app, "游记", "西湖"));
        NoteTestSupport.tap(page.findViewById(R.id.etReplyText));
        NoteReplyEditorActivity editor = UserFlow.next(page, NoteReplyEditorActivity.class);
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("附两篇");
        NoteTestSupport.tap(editor.findViewById(R.id.btnSelectImage));
        ContactsTestSupport.tapText(editor.getWindow().getDecorView(), "笔记");
        // The 笔记 cell opens a folder list; tapping 旅行 there opens a second screen that lists the
        // folder's notes.
        FragmentContainerActivity mine = UserFlow.next(editor, FragmentContainerActivity.class);
        UserFlow.tapRow((ListView) mine.findViewById(R.id.lvTopic), o -> o instanceof NoteBook && "旅行".equals(((NoteBook) o).getName()));
        FragmentContainerActivity inTrip = UserFlow.next(mine, FragmentContainerActivity.class);
        ListView notes = (ListView) inTrip.findViewById(R.id.lvTopic);
        UserFlow.tapRow(notes, o -> o instanceof Note && "苏州".equals(((Note) o).getTitle()));
        UserFlow.tapRow(notes, o -> o instanceof Note && "杭州".equals(((Note) o).getTitle()));
        NoteTestSupport.tap(inTrip.findViewById(R.id.btnRight2)); // 确定（2）
        // Results go back innermost first: from the notes screen to the folder screen, then to the
        // editor, and later from the editor to the page, following the stack of screens.
        returnResult(inTrip, mine);
        returnResult(mine, editor);
        // No submit tap follows: the test expects the editor to finish once the picked notes reach
        // it.
        NoteTestSupport.settle(editor::isFinishing);
        returnResult(editor, page);

        NoteDetailFragment detail = detail(page);
        View row = UserFlow.row(detail.replyListView, detail.replyListView.getHeaderViewsCount());
        for (String title : new String[]{"苏州", "杭州"}) {
            // Both the title and the body text of each picked note must appear inside the first
            // reply row.
            assertNotNull(title, UserFlow.find(row, title));
            assertNotNull(title, UserFlow.find(row, title + "的园林"));
        }
    }

    @Test
    public void friendEditsHisComment() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        comment(app, note, "初稿");
        // A new page is opened after the comment is posted, and the test waits for its reply
        // adapter to fill.
        NoteDetailFragment page = detail(show(app, note));
        NoteTestSupport.settle(() -> page.replyAdapter.getCount() > 0);

        // Passing the same reply as both arguments of onReplyToReply is how the test reaches the
        // editor for the signed-in user's own comment.
        page.replyAdapter.onReplyToReply(page.replyAdapter.getItem(0), page.replyAdapter.getItem(0));
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        NoteReplyEditorActivity editor = Robolectric.buildActivity(NoteReplyEditorActivity.class, opened).setup().get();
        editor.onSubmitReply("改过的", "", Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        NoteTestSupport.settle(editor::isFinishing);

        // A fresh page is opened so the check reads a newly loaded reply list and not the old
        // adapter.
        NoteDetailFragment again = detail(show(app, note));
        NoteTestSupport.settle(() -> again.replyAdapter.getCount() > 0);
        assertEquals("改过的", again.replyAdapter.getItem(0).getContent());
    }

    /**
     * zhangsan answers lisi's comment and lisi answers that answer from its line; on the note
     * opened again both stand in the comment's thread, only the answer to the answer with an addressee.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real widths place the finger on the name
    public void answerToAnAnswerStaysInItsThread() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        // The comment's id from the editor's result becomes the parentId of the answer posted
        // below.
        TopicReply posted = shadowOf(comment(app, note, "路过")).getResultIntent().getParcelableExtra("reply");
        // The answer is posted straight to the notes API as uid 1001 with that parentId, so it
        // sits under the comment without any screen being used.
        HttpUtils.get(ApiUrls.url(ApiUrls.NOTES, "/api/addCommonReply", "uid", "1001", "sourceType", "note",
                "cid", note.getCid(), "parentId", posted.getId(), "content", "欢迎"));
        NoteDetailFragment page = detail(show(app, note));
        NoteTestSupport.settle(() -> page.replyAdapter.getCount() > 0);
        // answerLine picks the line containing 欢迎 in the first comment row; tapping it starts an
        // editor that answers that answer.
        NoteTestSupport.tap(GroupTestSupport.answerLine(UserFlow.row(page.replyListView, page.replyListView.getHeaderViewsCount()), "欢迎"));
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        NoteReplyEditorActivity editor = Robolectric.buildActivity(NoteReplyEditorActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.etReplyText)).setText("谢谢");
        NoteTestSupport.tap(editor.findViewById(R.id.btnSubmit));
        NoteTestSupport.settle(editor::isFinishing);

        NoteDetailFragment again = detail(show(app, note));
        NoteTestSupport.settle(() -> again.replyAdapter.getCount() > 0);
        View thread = UserFlow.row(again.replyListView, again.replyListView.getHeaderViewsCount());
        // The answer from 1001 has no addressee, so its line starts directly with 张三：.
        assertTrue(GroupTestSupport.answerLine(thread, "欢迎").getText().toString().startsWith("张三：欢迎"));
        TextView answer = GroupTestSupport.answerLine(thread, "谢谢");
        assertTrue(answer.getText().toString().startsWith("李四 回复 张三：谢谢"));
        // The offset is the length of 李四 回复 张: 2 + 1 + 2 + 1 + 1 = 7, which is the index of 三, so
        // the touch falls inside the answered name.
        GroupTestSupport.touchText(answer, "李四 回复 张".length()); // the answered name opens his profile
        // 1001 is the uid that posted 欢迎 above, so his profile is the one expected to open.
        assertEquals("1001", GroupTestSupport.openedProfile(again.getActivity()));
    }

    @Test
    public void authorDeletesAFriendsComment() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        TopicReply posted = shadowOf(comment(app, note, "路过")).getResultIntent().getParcelableExtra("reply");

        // The test switches back to the note's author, id 1001, before opening the page.
        NoteTestSupport.signIn(app, "1001", "zhangsan", "张三");
        NoteDetailFragment page = detail(show(app, note));
        NoteTestSupport.settle(() -> page.replyAdapter.getCount() > 0);
        TopicReply shown = page.replyAdapter.getItem(0);
        // Item 0 must be the friend's posted reply, so the click below acts on that comment.
        assertEquals(posted.getId(), shown.getId());

        page.replyAdapter.onReplyClickAt(shown, 0);
        NoteTestSupport.settle(() -> !NoteTestSupport.serverHas("REPLIES", posted.getId()));
        // The condition is asserted again after settle, so the test still fails if settle returns
        // without it holding.
        assertFalse(NoteTestSupport.serverHas("REPLIES", posted.getId()));
    }

    @Test
    public void authorEditsTheNoteThenSharesItFromTheEditor() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        ShowNoteActivity page = show(app, note);

        // The edit button must start CreateNoteActivity with editMode true, and the editor is
        // built from that same intent.
        NoteTestSupport.tap(page.findViewById(R.id.tv_edit));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CreateNoteActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("editMode", false));
        CreateNoteActivity editor = Robolectric.buildActivity(CreateNoteActivity.class, opened).setup().get();

        NoteTestSupport.tap(editor.findViewById(R.id.iv_share));
        // The share icon must start ForwardActivity, whose sourceData carries this note, matched
        // by cid.
        Intent forward = shadowOf(editor).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        SourceData data = forward.getParcelableExtra("sourceData");
        assertEquals(note.getCid(), data.getNoteInfo().getCid());
    }

    @Test
    public void authorDeletesTheNote() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        ShowNoteActivity page = show(app, note);

        NoteTestSupport.tap(page.findViewById(R.id.tv_delete));
        // The delete asks for confirmation, and 删除 is pressed in that dialog; the page must
        // finish, and the server must drop the note.
        NoteTestSupport.clickDialogButton("删除");

        assertTrue(page.isFinishing());
        NoteTestSupport.settle(() -> !NoteTestSupport.serverHas("NOTES", note.getCid()));
        assertFalse(NoteTestSupport.serverHas("NOTES", note.getCid()));
    }

    /**
     * A note with 21 comments opens from the feed's last comment on page 2, which holds that
     * one comment; turned to newest first, the partial list is not reversed but starts again at page 1
     * through the footer, and shows 20 comments.
     */
    @Test
    public void orderTurnedOnANoteOpenedAtItsLastCommentShowsAWholePage() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        // 21 comments are posted straight to the API as 1002; with a page size of 20, this leaves
        // exactly one comment on page 2.
        for (int i = 1; i <= 21; i++) {
            HttpUtils.get(ApiUrls.url(ApiUrls.NOTES, "/api/addCommonReply", "uid", "1002", "sourceType", "note",
                    "cid", note.getCid(), "content", "第" + i + "条"));
        }
        NoteTestSupport.signIn(app, "1002", "lisi", "李四");
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        FragmentContainerActivity feed = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        ListView list = (ListView) feed.findViewById(R.id.listView);
        // Matches the feed row whose DynamicDataInfo carries this note, by cid.
        java.util.function.Predicate<Object> row = o -> o instanceof DynamicDataInfo && ((DynamicDataInfo) o).getNote() != null
                && note.getCid().equals(((DynamicDataInfo) o).getNote().getCid());
        NoteTestSupport.settle(() -> NoteTestSupport.position(list, row) >= 0);
        // The tap goes to the row's comment area, not the row itself; this is what opens the note
        // at its last comment.
        UserFlow.tap(UserFlow.row(list, NoteTestSupport.position(list, row)).findViewById(R.id.llComment));
        ShowNoteActivity page = UserFlow.next(feed, ShowNoteActivity.class);
        NoteDetailFragment detail = detail(page);
        // The wait covers the adapter being null until the page has built it.
        NoteTestSupport.settle(() -> detail.replyAdapter != null && detail.replyAdapter.getCount() > 0);
        assertEquals(1, detail.replyAdapter.getCount());

        // The order button is found in row 0 of the reply list.
        UserFlow.tap(UserFlow.row(detail.replyListView, 0).findViewById(R.id.btnReplyOrder));
        UserFlow.tap(detail.replyFooter);
        // The wait is for more than one reply, since the list before the footer tap held exactly
        // one.
        NoteTestSupport.settle(() -> detail.replyAdapter.getCount() > 1);
        assertEquals(20, detail.replyAdapter.getCount());
        // Newest first puts 第21条, the last one posted, at index 0; a full page of 20 then holds
        // 第21条 down to 第2条.
        assertEquals("第21条", detail.replyAdapter.getItem(0).getContent());
    }

    @Test
    public void friendsRewardButtonOpensThePaymentPage() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note note = NoteTestSupport.shareNote(app, "游记", "西湖");
        // freshApp and loginAs sign in lisi by password, so the reward button is pressed by a
        // reader other than the author.
        AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "lisi", "123456");
        ShowNoteActivity page = show(app, note);

        NoteTestSupport.tap(page.findViewById(R.id.btnReward));

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), opened.getComponent().getClassName());
        WebViewerParams params = opened.getParcelableExtra("webViewerParams");
        // The note's cid travels as sid in the page's POST parameters.
        assertTrue(params.getPostParas().contains("sid=" + note.getCid()));
        // postedPage loads the page with those parameters; its text must name payer, payee and
        // note, and show the reward as unpaid.
        String shown = WebAppTestSupport.postedPage(params);
        assertTrue(shown, shown.contains("李四 打赏 张三") && shown.contains("笔记《游记》") && shown.contains("未支付"));
        String tippers = HttpUtils.get(ApiUrls.getRewardUserListWithObjects("1002", "9", note.getCid(), 1, 3));
        // An allCount of 0 in the reward-user list for this note shows that opening the payment
        // page recorded no reward.
        assertEquals(0, new JSONObject(tippers).getJSONObject("data").getInt("allCount"));
    }
}
