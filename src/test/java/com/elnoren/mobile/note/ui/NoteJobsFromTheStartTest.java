package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.UserFlow;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.widget.ContentView;
import com.elnoren.mobile.note.widget.NoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * zhangsan logs in, opens his note from 我的 in the notes tab, edits it from its page and
 * then deletes it there; a later move of another note (a full sync) does not bring it back. The
 * other jobs of the notes tab from the start are below, each with its own note.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsFromTheStartTest {

    /** 我的 in the notes tab, once the notes written so far are synced: the list of my notes. */
    private static ListView myNoteRows(MainTabActivity tabs) throws InterruptedException {
        UserFlow.tap(tabs.findViewById(R.id.rbtnMy));
        NoteTestSupport.settle(() -> mine(tabs) != null && mine(tabs).getView() != null);
        NoteTestSupport.syncNow(RuntimeEnvironment.getApplication());
        // the title bar's "+" stands right of 返回, not over it
        android.view.View back = mine(tabs).getView().findViewById(R.id.btnLeft);
        assertTrue(mine(tabs).getView().findViewById(R.id.btnRight2).getLeft() >= back.getRight());
        return (ListView) mine(tabs).getView().findViewById(R.id.lvTopic);
    }

    /** Taps the note's row and waits for the page to have loaded the note and to show the button. */
    private static ShowNoteActivity openPage(MainTabActivity tabs, ListView rows, String title, int button)
            throws InterruptedException {
        UserFlow.tapRow(rows, o -> titled(o, title));
        ShowNoteActivity page = UserFlow.next(tabs, ShowNoteActivity.class);
        NoteTestSupport.settle(() -> page.findViewById(button) != null && page.findViewById(button).isShown()
                && page.findViewById(button).getWidth() > 0
                && !page.findViewById(R.id.viewLoading).isShown());
        return page;
    }

    static NoteListFragment mine(MainTabActivity tabs) {
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof NoteListFragment && !f.isHidden()) {
                    return (NoteListFragment) f;
                }
            }
        }
        return null;
    }

    private static Note note(Application app, String title) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(title + "的正文");
        NoteDao.getInstance(app).saveNote(note);
        return note;
    }

    /** Lets the clock run as the user waits: timers fire, background work ends. */
    private static void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void noteEditedThenDeletedOnItsPageStaysDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        Note gone = note(app, "游记");
        note(app, "食记");
        ListView rows = myNoteRows(tabs);
        ShowNoteActivity page = openPage(tabs, rows, "游记", R.id.tv_edit);
        UserFlow.tap(page.findViewById(R.id.tv_edit));
        CreateNoteActivity editor = UserFlow.next(page, CreateNoteActivity.class);
        ((EditText) editor.findViewById(R.id.etTitle)).setText("西湖游记");
        editor.onBackPressed();
        NoteTestSupport.settle(() -> editor.isFinishing() && NoteTestSupport.serverHas("NOTES", gone.getCid())
                && NoteDao.getInstance(app).getNote(gone.getCid()).getEditStatus() == 0);

        UserFlow.tap(page.findViewById(R.id.tv_delete));
        NoteTestSupport.clickDialogButton("删除");
        NoteTestSupport.settle(() -> !NoteTestSupport.serverHas("NOTES", gone.getCid()));
        assertFalse(NoteTestSupport.serverHas("NOTES", gone.getCid()));
        // past the editor's autosave period (60 s): the left editor writes nothing back
        wait(65);

        // a move of the other note syncs everything
        NoteTestSupport.settle(() -> NoteTestSupport.position(rows, o -> titled(o, "食记")) >= 0);
        UserFlow.row(rows, NoteTestSupport.position(rows, o -> titled(o, "食记"))).findViewById(R.id.tvEdit).performClick();
        MoveFolderActivity move = UserFlow.next(tabs, MoveFolderActivity.class);
        ListView folders = (ListView) ((android.view.ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0);
        UserFlow.tapRow(folders, 0); // 根目录
        NoteTestSupport.pause(30);
        NoteTestSupport.syncNow(app);

        assertFalse(NoteTestSupport.serverHas("NOTES", gone.getCid()));
        assertNull(NoteDao.getInstance(app).getNote(gone.getCid()));
    }

    /** The note page's share button, 笔记, the notebook 旅行, 保存: 旅行 holds a copy of the note. */
    @Test
    public void noteForwardedIntoANotebookKeepsItsTitleAndBody() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        note(app, "游记");
        NoteBook trip = new NoteBook();
        trip.setName("旅行");
        NoteBookDao.getInstance(app).insertNoteBook(trip);
        ShowNoteActivity page = openPage(tabs, myNoteRows(tabs), "游记", R.id.btnShare);

        UserFlow.tap(page.findViewById(R.id.btnShare));
        ForwardActivity forward = UserFlow.next(page, ForwardActivity.class);
        UserFlow.tap(forward.getWindow().getDecorView(), "笔记");
        NoteBookSelectorActivity picker = UserFlow.next(forward, NoteBookSelectorActivity.class);
        ListView books = (ListView) picker.findViewById(R.id.lvNoteBook);
        NoteTestSupport.settle(() -> NoteTestSupport.position(books, o -> o instanceof NoteBook && "旅行".equals(((NoteBook) o).getName())) >= 0);
        UserFlow.tapRow(books, NoteTestSupport.position(books, o -> o instanceof NoteBook && "旅行".equals(((NoteBook) o).getName())));
        org.robolectric.Shadows.shadowOf(forward).receiveResult(org.robolectric.Shadows.shadowOf(forward).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        android.app.Activity editor = UserFlow.next(forward, com.elnoren.mobile.forward.ForwardToNotebookEditorActivity.class);
        UserFlow.tap(editor.findViewById(R.id.btnRight)); // 保存
        NoteTestSupport.settle(editor::isFinishing);
        org.junit.Assert.assertEquals("已转发", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        NoteTestSupport.syncNow(app);
        Note copy = null;
        for (Note n : NoteDao.getInstance(app).getNotesInNotebook(trip.getCid())) {
            copy = n;
        }
        org.junit.Assert.assertNotNull(copy);
        org.junit.Assert.assertEquals("游记", copy.getTitle());
        org.junit.Assert.assertEquals("游记的正文", copy.getContent());
    }

    /** The note's page, 编辑, the editor's delete, 确定: the note leaves the server for good. */
    @Test
    public void noteDeletedInItsEditorStaysDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        Note gone = note(app, "游记");
        ShowNoteActivity page = openPage(tabs, myNoteRows(tabs), "游记", R.id.tv_edit);
        NoteTestSupport.settle(() -> NoteTestSupport.serverHas("NOTES", gone.getCid()));
        UserFlow.tap(page.findViewById(R.id.tv_edit));
        ActivityController<CreateNoteActivity> editor = Robolectric.buildActivity(CreateNoteActivity.class,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()).setup();
        UserFlow.tap(editor.get().findViewById(R.id.iv_delete));
        NoteTestSupport.clickDialogButton("确定");
        NoteTestSupport.settle(editor.get()::isFinishing);
        editor.pause().stop().destroy(); // Android closes the finished editor
        NoteTestSupport.pause(30);
        NoteTestSupport.syncNow(app);

        assertFalse(NoteTestSupport.serverHas("NOTES", gone.getCid()));
        assertNull(NoteDao.getInstance(app).getNote(gone.getCid()));
    }

    /** The shown list under root that holds the note. */
    private static ListView listHolding(View root, Note note) {
        if (root instanceof ListView && root.isShown() && NoteTestSupport.position((ListView) root,
                o -> o instanceof Note && note.getCid().equals(((Note) o).getCid())) >= 0) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            ListView found = listHolding(((android.view.ViewGroup) root).getChildAt(i), note);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger held on the row for a second. */
    private static void hold(View row) throws InterruptedException {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0);
        row.getRootView().dispatchTouchEvent(down);
        NoteTestSupport.pause(10);
        down.setAction(MotionEvent.ACTION_UP);
        row.getRootView().dispatchTouchEvent(down);
    }

    /** The folder 读书 in 我的. */
    private static NoteBook readingFolder(Application app) {
        NoteBook reading = new NoteBook();
        reading.setName("读书");
        NoteBookDao.getInstance(app).insertNoteBook(reading);
        return reading;
    }

    /** The folder 读书, public, as 新建 makes a folder. */
    private static NoteBook publicFolder(Application app) {
        NoteBook reading = new NoteBook();
        reading.setName("读书");
        reading.setOpenedState(1);
        NoteBookDao.getInstance(app).insertNoteBook(reading);
        return reading;
    }

    /** A note with the title in the folder. */
    private static Note noteIn(Application app, NoteBook folder, String title) {
        Note note = new Note();
        note.setTitle(title);
        note.setNotebookCid(folder.getCid());
        NoteDao.getInstance(app).saveNote(note);
        return note;
    }

    /**
     * A finger held on the folder 读书 in 我的 opens the batch editor, which lists it; inside
     * 读书, held on a note, it opens the note's row on its buttons.
     */
    @Test
    public void longPressOnAFolderOpensTheBatchEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        NoteBook reading = readingFolder(app);
        Note inside = noteIn(app, reading, "读书笔记");
        ListView rows = myNoteRows(tabs);
        hold(UserFlow.row(rows, NoteTestSupport.showing(rows, reading.getCid())));

        FragmentContainerActivity batch = UserFlow.next(tabs, FragmentContainerActivity.class);
        assertTrue(batch.getFragment() instanceof NoteBatchEditFragment);
        assertTrue(NoteTestSupport.showing((ListView) batch.findViewById(R.id.listView), reading.getCid()) >= 0);

        UserFlow.tapRow(rows, NoteTestSupport.showing(rows, reading.getCid()));
        NoteTestSupport.settle(() -> listHolding(tabs.getWindow().getDecorView(), inside) != null);
        ListView notes = listHolding(tabs.getWindow().getDecorView(), inside);
        View note = UserFlow.row(notes, NoteTestSupport.showing(notes, inside.getCid()));
        hold(note);
        NoteTestSupport.pause(3);
        assertTrue(note.findViewById(R.id.tvDelete).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** Inside 读书, a note held open on its buttons, 移动 to 根目录: the next note held opens on its buttons. */
    @Test
    public void afterAMoveTheNextNoteHeldOpensItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        NoteBook reading = readingFolder(app);
        Note moved = noteIn(app, reading, "第一章");
        Note next = noteIn(app, reading, "第二章");
        ListView rows = myNoteRows(tabs);
        UserFlow.tapRow(rows, NoteTestSupport.showing(rows, reading.getCid()));
        NoteTestSupport.settle(() -> listHolding(tabs.getWindow().getDecorView(), moved) != null);
        ListView notes = listHolding(tabs.getWindow().getDecorView(), moved);
        hold(UserFlow.row(notes, NoteTestSupport.showing(notes, moved.getCid())));
        NoteTestSupport.pause(3);
        UserFlow.tap(UserFlow.row(notes, NoteTestSupport.showing(notes, moved.getCid())).findViewById(R.id.tvEdit)); // 移动
        MoveFolderActivity move = UserFlow.next(tabs, MoveFolderActivity.class);
        UserFlow.tapRow((ListView) ((android.view.ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0), 0); // 根目录
        org.robolectric.Shadows.shadowOf(tabs).receiveResult(org.robolectric.Shadows.shadowOf(tabs).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(move).getResultCode(), org.robolectric.Shadows.shadowOf(move).getResultIntent());
        NoteTestSupport.pause(10);

        View row = UserFlow.row(notes, NoteTestSupport.showing(notes, next.getCid()));
        hold(row);
        NoteTestSupport.pause(3);
        assertTrue(row.findViewById(R.id.tvDelete).getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /**
     * Inside 读书 (public, as 新建 makes a folder) with three notes, a note held open on its
     * buttons, 删除, 删除: the folder lists the two left, though the delete's load and its sync's
     * load meet in the order seen: the second finds the notes while the first one's server request
     * runs, and ends after that answer.
     */
    @Test
    public void afterADeleteTheFolderListsTheNotesLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        NoteBook reading = publicFolder(app);
        Note gone = noteIn(app, reading, "第一章");
        noteIn(app, reading, "第二章");
        noteIn(app, reading, "第三章");
        ListView rows = myNoteRows(tabs);
        UserFlow.tapRow(rows, NoteTestSupport.showing(rows, reading.getCid()));
        NoteTestSupport.settle(() -> listHolding(tabs.getWindow().getDecorView(), gone) != null);
        ListView notes = listHolding(tabs.getWindow().getDecorView(), gone);
        NoteListFragment folder = page(tabs.getSupportFragmentManager(), reading);
        hold(UserFlow.row(notes, NoteTestSupport.showing(notes, gone.getCid())));
        NoteTestSupport.pause(3);
        UserFlow.tap(UserFlow.row(notes, NoteTestSupport.showing(notes, gone.getCid())).findViewById(R.id.tvDelete));
        NoteTestSupport.clickDialogButton("删除");
        NoteTestSupport.settle(() -> !NoteTestSupport.serverHas("NOTES", gone.getCid()));
        NoteTestSupport.pause(10);

        NotesLoadTask first = new NotesLoadTask(folder); // the delete's load
        NotesLoadTask second = new NotesLoadTask(folder); // the load at the sync's end
        first.onPostExecute(first.doInBackground()); // its server request starts
        java.util.List<android.os.Parcelable> found = second.doInBackground();
        NoteTestSupport.settle(() -> folder.pendingNotes.isEmpty()); // the first answer is merged
        second.onPostExecute(found);
        NoteTestSupport.pause(10);

        assertTrue(NoteTestSupport.position(notes, o -> titled(o, "第二章")) >= 0);
        assertTrue(NoteTestSupport.position(notes, o -> titled(o, "第三章")) >= 0);
        assertFalse(folder.getView().findViewById(R.id.tvNoDataTip).isShown());
    }

    /** The page, among the fragments under the manager, that lists the folder. */
    private static NoteListFragment page(android.support.v4.app.FragmentManager fragments, NoteBook folder) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof NoteListFragment && ((NoteListFragment) f).noteBook != null
                    && folder.getCid().equals(((NoteListFragment) f).noteBook.getCid())) {
                return (NoteListFragment) f;
            }
            NoteListFragment found = page(f.getChildFragmentManager(), folder);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The title's 小组 shows the groups alone; from there 我的, and its 返回 goes back to 全部. */
    @Test
    public void hubShowsOnePageAndBackFromMineGoesToAll() throws Exception {
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        Fragment feed = shown(tabs, DynamicNoteListFragment.class);
        UserFlow.tap(feed.getView().findViewById(R.id.rbtnGroups));
        NoteTestSupport.settle(() -> shown(tabs, com.elnoren.mobile.group.branch.GroupListFragment.class) != null);
        assertFalse(feed.getView().isShown());

        Fragment groups = shown(tabs, com.elnoren.mobile.group.branch.GroupListFragment.class);
        UserFlow.tap(groups.getView().findViewById(R.id.rbtnMy));
        NoteTestSupport.settle(() -> mine(tabs) != null && mine(tabs).getView() != null);
        UserFlow.tap(mine(tabs).getView().findViewById(R.id.btnLeft)); // 返回
        NoteTestSupport.pause(5);

        assertFalse(tabs.isFinishing());
        assertTrue(feed.getView().isShown());
        assertFalse(groups.getView().isShown());
    }

    /** The page of that class the notes hub shows, or null. */
    private static Fragment shown(MainTabActivity tabs, Class<? extends Fragment> type) {
        for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && !f.isHidden()) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * 新建 in the notes tab, a title and a text, the panel's 笔记, zhangsan's public folder 读书, 第一章
     * ticked, 确定 (the picker pauses the editor, which saves the note then), 完成: lisi finds the note in his
     * feed with 第一章's card on its page, and a tap on the card opens 第一章.
     */
    @Test
    public void noteKeepsItsNoteCardForItsReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity tabs = UserFlow.notesTab("zhangsan");
        NoteBook reading = publicFolder(app);
        Note picked = noteIn(app, reading, "第一章");
        UserFlow.tap(shown(tabs, DynamicNoteListFragment.class).getView().findViewById(R.id.btnRight)); // 新建
        ActivityController<CreateNoteActivity> editor = Robolectric.buildActivity(CreateNoteActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.etTitle)).setText("读书会");
        ((NoteTextView) ((ContentView) editor.get().findViewById(R.id.contentView)).getChildAt(0)).getEditText().setText("先读第一章");
        UserFlow.tap(editor.get().findViewById(R.id.iv_operation));
        NoteTestSupport.settle(() -> editor.get().findViewById(R.id.gv_operation) != null);
        NoteTestSupport.tapItem((android.widget.GridView) editor.get().findViewById(R.id.gv_operation), 0); // 笔记
        editor.pause(); // the picker covers the editor
        ShadowActivity.IntentForResult pick = shadowOf(editor.get()).getNextStartedActivityForResult();
        FragmentContainerActivity folders = Robolectric.buildActivity(FragmentContainerActivity.class, pick.intent).setup().get();
        ListView rows = (ListView) folders.findViewById(R.id.lvTopic);
        UserFlow.tapRow(rows, NoteTestSupport.showing(rows, reading.getCid()));
        ShadowActivity.IntentForResult open = shadowOf(folders).getNextStartedActivityForResult();
        FragmentContainerActivity notes = Robolectric.buildActivity(FragmentContainerActivity.class, open.intent).setup().get();
        ListView noteRows = (ListView) notes.findViewById(R.id.lvTopic);
        UserFlow.tapRow(noteRows, NoteTestSupport.showing(noteRows, picked.getCid()));
        UserFlow.tap(notes.findViewById(R.id.btnRight2)); // 确定（1）
        // each screen's answer to the request it made (both picker screens' intents look alike to receiveResult)
        shadowOf(folders).callOnActivityResult(open.requestCode, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        shadowOf(editor.get()).callOnActivityResult(pick.requestCode, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        editor.resume();
        UserFlow.tap(editor.get().findViewById(R.id.btnRight)); // 完成
        NoteTestSupport.settle(() -> editor.get().isFinishing());

        AccountTestSupport.loginAs(app, "lisi", "123456");
        MainTabActivity lisi = Robolectric.buildActivity(MainTabActivity.class,
                new android.content.Intent(app, MainTabActivity.class)).setup().get();
        UserFlow.tap(lisi.findViewById(R.id.rbTabNote));
        NoteTestSupport.settle(() -> shown(lisi, DynamicNoteListFragment.class) != null);
        UserFlow.tapRow((ListView) shown(lisi, DynamicNoteListFragment.class).getView().findViewById(R.id.listView),
                o -> o instanceof DynamicDataInfo && ((DynamicDataInfo) o).getNote() != null
                        && "读书会".equals(((DynamicDataInfo) o).getNote().getTitle()));
        ShowNoteActivity page = UserFlow.next(lisi, ShowNoteActivity.class);
        NoteTestSupport.settle(() -> UserFlow.find(page.getWindow().getDecorView(), "第一章") != null);
        ((ListView) page.findViewById(R.id.lvTopic)).scrollListBy(300); // lisi scrolls down to the card
        NoteTestSupport.pause(3);
        View card = UserFlow.find(page.getWindow().getDecorView(), "第一章");
        assertTrue("no card on lisi's page", card != null && card.getGlobalVisibleRect(new android.graphics.Rect()));
        UserFlow.touch(card);
        ShowNoteActivity opened = UserFlow.next(page, ShowNoteActivity.class);
        NoteTestSupport.settle(() -> ((NoteDetailFragment) opened.getFragment()).getNoteInfo() != null);
        assertEquals("第一章", ((NoteDetailFragment) opened.getFragment()).getNoteInfo().getTitle());
    }

    private static boolean titled(Object item, String title) {
        return item instanceof Note && title.equals(((Note) item).getTitle());
    }
}
