package com.elnoren.mobile.note;

/**
 * The operations that the items of my notes list offer on a note or a folder.
 */
public interface NoteOperationListener {

    void stickNoteBook(NoteBook noteBook);

    void toggleNoteTop(Note note);

    void editNoteBook(NoteBook noteBook);

    void confirmDeleteNoteBook(NoteBook noteBook);

    void moveNote(Note note);

    void confirmDeleteNote(Note note);

    void confirmShareNote(Note note);

    void confirmUnshareNote(Note note);

    void onPraiseClick(NoteInfo noteInfo);

    void onResetSwipe();

    void onNoteBookChecked(NoteBook noteBook);

    void openSubNoteBook(NoteBook noteBook);
}
