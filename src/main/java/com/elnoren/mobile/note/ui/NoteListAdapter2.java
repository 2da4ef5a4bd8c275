package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.widget.NoteShareItemView;

import java.util.List;

/**
 * Shows NoteInfo rows as NoteShareItemView. setNotes keeps the given list itself, so changes to it need
 * notifyDataSetChanged.
 */
public class NoteListAdapter2 extends BaseAdapter {

	private String uid;	
    private NoteListener listener;
    private List<NoteInfo> notes;
    private boolean fromNoteBook = false;
    
    /**
     * Constructor
     */
    public NoteListAdapter2(Context context) {
        // The user id is read once, when the adapter is built.
        uid = ApiUrls.getUserId(context);
    }
    
    /**
     * Set notes
     */
    public void setNotes(List<NoteInfo> notes) {
    	this.notes = notes;
    }
    
    @Override
    public int getCount() {        
        // A null list shows as empty.
        return notes == null ? 0 : notes.size();
    }
    
    /**
     * Get note by index
     */
    public NoteInfo getNoteAt(int position) {
    	// Unlike getCount, this assumes a non-null list and an index in range.
    	return notes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNoteAt(position);
    }

    @Override
    public long getItemId(int position) {        
        // Row ids are positions, so an item's id changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteShareItemView noteItem = null;
        // A recycled view is assumed to be a NoteShareItemView. Every setter below runs again because
        // that view may still hold another note's state.
        if (convertView != null) {
            noteItem = (NoteShareItemView)convertView;
        } else {
            noteItem = new NoteShareItemView(parent.getContext());
        }
        
        noteItem.setFromNoteBook(fromNoteBook);
        noteItem.setNoteInfo(getNoteAt(position));
        noteItem.setContentItemListener(listener);
        return noteItem;
    }
    
    public void setContentItemListener(NoteListener listener) {
        this.listener = listener;
    }
    
    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

}
