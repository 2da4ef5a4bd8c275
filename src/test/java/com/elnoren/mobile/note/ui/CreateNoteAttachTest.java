/*
 * Drives the editor's attach flow within one activity. A note is stored first; the operation
 * button opens the panel grid, and the grid's first item must start the fragment host for
 * NoteListFragment in choice mode. The picker's answer is then fed back through the shadow's
 * receiveResult with the picked note in a parcelable list, and the attachment container must then
 * hold exactly one view.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteTestSupport;
import com.elnoren.mobile.note.db.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The note item of the editor's attach panel opens my notes as a picker, and the note picked
 * there is shown as an attachment of the note being written.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNoteAttachTest {

    @Test
    public void pickedNoteBecomesAnAttachment() throws Exception {
        Application app = NoteTestSupport.signedIn();
        Note picked = new Note();
        picked.setTitle("参考笔记");
        NoteDao.getInstance(app).saveNote(picked);
        CreateNoteActivity activity = Robolectric.buildActivity(CreateNoteActivity.class).setup().get();

        NoteTestSupport.tap(activity.findViewById(R.id.iv_operation));
        // The condition is only that gv_operation can be found, so the grid is fetched after it
        // rather than before the tap, when findViewById may still give null.
        NoteTestSupport.settle(() -> activity.findViewById(R.id.gv_operation) != null);
        GridView grid = (GridView) activity.findViewById(R.id.gv_operation);
        // Item 0 is taken to be the note entry of the panel; if the grid's order changes, the
        // intent checks below fail.
        NoteTestSupport.tapItem(grid, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteListFragment.class.getName(), opened.getStringExtra(FragmentContainerActivity.EXTRA_FRAGMENT));
        assertTrue(opened.getBooleanExtra("choiceModel", false));

        ArrayList<Note> selection = new ArrayList<Note>();
        selection.add(picked);
        // The result is built by hand instead of running the picker, so the extra key
        // listSelectedNote and the list type must match what the editor reads, or the count below
        // stays at zero.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("listSelectedNote", selection));

        ViewGroup attachments = (ViewGroup) activity.findViewById(R.id.ll_add_attachment);
        assertEquals(1, attachments.getChildCount());
    }
}
