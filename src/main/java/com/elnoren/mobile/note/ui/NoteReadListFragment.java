package com.elnoren.mobile.note.ui;

/**
 * The readers of a note, as opened from my notes list: the same list as NoteReadersFragment.
 */
public class NoteReadListFragment extends NoteReadersFragment {
}
