package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the note in "selNote", or the notes in "selNoteList", into the folder picked from the
 * list (the first row is the root). The moved notes are saved as edited and a sync is asked for;
 * the result is RESULT_OK.
 */
public class MoveFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<NoteBook> folders = new ArrayList<NoteBook>();
    private ArrayList<Note> notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("移动到");
        notes = getIntent().getParcelableArrayListExtra("selNoteList");
        if (notes == null) {
            notes = new ArrayList<Note>();
            Note note = getIntent().getParcelableExtra("selNote");
            if (note != null) {
                notes.add(note);
            }
        }
        List<String> names = new ArrayList<String>();
        folders.add(null);
        names.add("根目录");
        for (NoteBook book : NoteBookDao.getInstance(this).listVisibleNoteBooks()) {
            folders.add(book);
            names.add(book.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteBook folder = folders.get(position);
        String folderCid = folder == null ? "" : folder.getCid();
        NoteDao noteDao = NoteDao.getInstance(this);
        for (Note note : notes) {
            note.setNotebookCid(folderCid);
            noteDao.saveNote(note);
        }
        NoteSyncManager.getInstance(this).requestSync(true);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
