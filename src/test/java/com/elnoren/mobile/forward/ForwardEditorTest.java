/*
 * Runs the group and notebook targets of the forward screen under Robolectric. editorOf builds a
 * forward screen for a chat card, taps the option and feeds the picker's answer back, which yields
 * the editor intent. send fills the editor and waits for it to finish with RESULT_OK, and the test
 * then queries the backend for the new topic or note. A one-element array carries the forward
 * screen out of editorOf, so the test can later return the editor's result to that same screen.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * After the forward screen's "小组" or "笔记" and the picker's choice, the editor of that
 * target (ForwardToGroupEditorActivity, ForwardToNotebookEditorActivity) shows the forwarded card,
 * and sending makes a topic in the group or a note in the notebook on the server; the forward
 * screen then lists the option used first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ForwardEditorTest {

    /** The forward screen of a chat card, its option tapped and the picker answered with chosen. */
    private static Intent editorOf(Application app, ForwardActivity[] screen, String option, Intent chosen) throws Exception {
        ChatTestSupport.bindLibrary(app);
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ChatTestSupport.imLogin("1001");
        Intent forward = ChatTestSupport.forwardFromChat(app, ChatTestSupport.groupCard());
        // The built forward screen goes into screen[0] so that the caller can deliver the editor's
        // result to it later.
        screen[0] = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
        ((View) ChatTestSupport.withText(screen[0].getWindow().getDecorView(), option).getParent()).performClick();
        Intent picker = shadowOf(screen[0]).getNextStartedActivity();
        // The picker is never built: its RESULT_OK with chosen is handed straight back to the
        // forward screen, which then starts the editor that the next line returns.
        shadowOf(screen[0]).receiveResult(picker, Activity.RESULT_OK, chosen);
        return shadowOf(screen[0]).getNextStartedActivity();
    }

    private static void send(ForwardEditorActivity editor, int field, String text, String title) throws Exception {
        assertEquals(title, ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        // The editor must show exactly one attachment view, the forwarded card.
        assertEquals(1, editor.llAttachmentsContainer.getChildCount());
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.btnRight).performClick();
        // Sending is asynchronous, so the test polls until the editor finishes before it reads its
        // result code.
        AccountTestSupport.settle(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    private static String firstOption(Application app) throws Exception {
        ForwardActivity next = Robolectric.buildActivity(ForwardActivity.class,
                ChatTestSupport.forwardFromChat(app, ChatTestSupport.groupCard())).setup().get();
        // The label is read from the first row of ll_items, as the second child of that row's
        // first child, so this depends on the option layout.
        ViewGroup row = (ViewGroup) ((ViewGroup) next.findViewById(R.id.ll_items)).getChildAt(0);
        return ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void groupGetsTheForwardAsATopic() throws Exception {
        Application app = AccountTestSupport.freshApp();
        Group group = new Group();
        group.setId("1");
        group.setName("示例小组");
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        ForwardActivity[] screen = new ForwardActivity[1];
        Intent opened = editorOf(app, screen, "小组", new Intent().putParcelableArrayListExtra("selectedGroups", groups));
        assertEquals(ForwardToGroupEditorActivity.class.getName(), opened.getComponent().getClassName());

        ForwardToGroupEditorActivity editor = Robolectric.buildActivity(ForwardToGroupEditorActivity.class, opened).setup().get();
        send(editor, R.id.et_content, "大家看看这个小组", "转发到示例小组");
        // The topic list of user 1001 is fetched over HTTP from the server, outside the app, so
        // the check sees what was stored and not what the screen shows.
        String topics = HttpUtils.getString(ApiUrls.getTopicList(1, "1001", "", 0, 0, 1, 20, ""));
        assertTrue(topics.contains("大家看看这个小组"));

        // Returning the editor's RESULT_OK to the forward screen closes it, and a new forward
        // screen then lists 小组 first.
        shadowOf(screen[0]).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(screen[0].isFinishing());
        assertEquals("小组", firstOption(app));
    }

    @Test
    public void notebookGetsTheForwardAsANote() throws Exception {
        Application app = AccountTestSupport.freshApp();
        NoteBook notebook = new NoteBook();
        // nb_c20 is the notebook cid that the note list query below filters on.
        notebook.setCid("nb_c20");
        notebook.setName("读书笔记");
        ArrayList<NoteBook> notebooks = new ArrayList<>();
        notebooks.add(notebook);
        ForwardActivity[] screen = new ForwardActivity[1];
        Intent opened = editorOf(app, screen, "笔记", new Intent().putParcelableArrayListExtra("selectedNotebooks", notebooks));
        assertEquals(ForwardToNotebookEditorActivity.class.getName(), opened.getComponent().getClassName());

        ForwardToNotebookEditorActivity editor = Robolectric.buildActivity(ForwardToNotebookEditorActivity.class, opened).setup().get();
        send(editor, R.id.et_title, "转来的小组", "转发到读书笔记");
        String notes = HttpUtils.getString(ApiUrls.getNoteListUrl(app, "1001", "nb_c20", "", "", 0, 0, 1, 20));
        assertTrue(notes.contains("转来的小组"));
    }
}
