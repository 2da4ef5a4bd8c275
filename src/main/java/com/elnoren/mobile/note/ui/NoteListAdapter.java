/*
 * Adapter for a mixed list of notebooks and notes: each Parcelable in items becomes a NoteBookItem
 * or an inflated NoteItem by its runtime type. Row actions go to small click listener classes that
 * call the NoteItemListener in listener, read at click time. In choice mode, check boxes show
 * whether an item's cid is in the selected notes or notebooks list set by the owner.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.widget.NoteBookItem;
import com.elnoren.mobile.note.widget.NoteItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Note: 笔记列表中显示的笔记项或者笔记本项添加到adapter中，使用getItem函数取出，
 * 然后使用instanceof来判断是哪一个view。
 */
public class NoteListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Parcelable> items;
    /**
     * Callbacks raised by the row click listeners; owners receive every row action through one
     * object.
     */
    public static interface NoteItemListener {
        void onRefresh();
        void onNoteInfoClick(NoteInfo noteInfo);
        void onNoteClick(Note note);
        void onNoteEdit(Note note);
        void onNoteDelete(Note note);
        void onNoteShare(Note note);
        void onNoteMove(Note note);
        void onNoteBookClick(NoteBook noteBook);
        void onNoteBookEdit(NoteBook noteBook);
        void onNoteBookDelete(NoteBook noteBook);
        void onNoteBookShare(NoteBook noteBook);
    }
    /**
     * No-op implementation, so an owner can override only the callbacks it needs.
     */
    public static class EmptyNoteListener implements NoteItemListener {
        public EmptyNoteListener() {}
        @Override
        public void onRefresh() {
        }
        @Override
        public void onNoteInfoClick(NoteInfo noteInfo) {
        }
        @Override
        public void onNoteClick(Note note) {
        }
        @Override
        public void onNoteEdit(Note note) {
        }
        @Override
        public void onNoteDelete(Note note) {
        }
        @Override
        public void onNoteShare(Note note) {
            
        }
        @Override
        public void onNoteMove(Note note) {
        }   
        @Override
        public void onNoteBookClick(NoteBook noteBook) {
        }   
        @Override
        public void onNoteBookEdit(NoteBook noteBook) {
        }   
        @Override
        public void onNoteBookDelete(NoteBook noteBook) {
        }   
        @Override
        public void onNoteBookShare(NoteBook noteBook) {
            
        }
    }
    /**
     * Package-visible so the click listener classes can read it when clicked; null makes every row
     * click do nothing.
     */
    NoteItemListener listener;
    private NoteListener actionDelegate;
    private boolean choiceMode;
    private NoteBook currentNoteBook;
    /**
     * Selected notes, compared by cid in choice mode; null counts as nothing selected.
     */
    private List<Note> notes = new ArrayList<Note>();
    /**
     * Selected notebooks, compared by cid in choice mode; null counts as nothing selected.
     */
    private List<NoteBook> noteBooks = new ArrayList<NoteBook>();
    /**
     * Passed to NoteItem.bindNote for each note row.
     */
    private boolean showMore = false;
    public void setShowMore(boolean showMore){
        this.showMore = showMore;
    }

    /**
     * Keeps the caller's list by reference; NoteBookSelectorFragment relies on this to see changes
     * made in place.
     */
    public void setItems(List<Parcelable> items) {
        this.items = items;
    }

    public void setListener(NoteItemListener listener) {
        this.listener = listener;
    }
    public void setActionDelegate(NoteListener actionDelegate) {
        this.actionDelegate = actionDelegate;
    }
    public void setCurrentNoteBook(NoteBook currentNoteBook) {
        this.currentNoteBook = currentNoteBook;
    }
    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setNoteBooks(List<NoteBook> noteBooks) {
        this.noteBooks = noteBooks;
    }

    public NoteListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Starts empty so getCount works before setItems is called.
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Object obj = getItem(position);

        if (obj instanceof NoteBook) {
            NoteBookItem item;
            // A NoteBookItem is reused only for notebook rows.
            if (convertView != null && convertView instanceof NoteBookItem) {
                item = (NoteBookItem) convertView;
            } else {
                item = new NoteBookItem(context);
            }
            view = item;
            // Resets last-item state that a recycled view may carry.
            item.setIsLastItem(false);
            bindNoteBook(item, (NoteBook) obj);

        } else if (obj instanceof Note) {
            NoteItem item;

            // Any recycled view that is not a NoteBookItem is taken to be a NoteItem, the only
            // other type this adapter creates.
            if (convertView != null && !(convertView instanceof NoteBookItem)) {
                item = (NoteItem) convertView;
                view = item;
            } else {
                // Inflated without a parent; the root of item_note must be a NoteItem for the
                // cast.
                view = inflater.inflate(R.layout.item_note,null);
                item = (NoteItem) view;
            }
            bindNote(item, (Note) obj);

        } else {
            // Items of any other type get convertView back as is.
            view = convertView;
        }

        return view;
    }

    /**
     * New listeners are made on every bind so recycled rows act on the notebook now shown, not the
     * one bound before.
     */
    private void bindNoteBook(final NoteBookItem item, final NoteBook noteBook) {
        if (choiceMode) {
            item.selectCheckBox.setVisibility(View.VISIBLE);
            if (containsNoteBook(noteBook)) {
                item.selectCheckBox.setChecked(true);
            } else {
                item.selectCheckBox.setChecked(false);
            }

            // Only in choice mode does the check area get a select listener.
            item.checkArea.setOnClickListener(new NoteBookSelectClickListener(this, noteBook));

        } else {
            item.selectCheckBox.setVisibility(View.GONE);
        }
        item.setNoteBook(noteBook);
        // stickView raises onNoteBookEdit, editView onNoteBookDelete and deleteView
        // onNoteBookShare, as the listener classes map them.
        item.stickView.setOnClickListener(new NoteBookOpenClickListener(this, noteBook));
        item.editView.setOnClickListener(new NoteBookMoreClickListener(this, noteBook));
        item.deleteView.setOnClickListener(new NoteBookDeleteClickListener(this, noteBook));
        // Edit and delete show only for notebooks with no friends group id whose name is not "共享".
        if (TextUtils.isEmpty(noteBook.getFriendsGroupId()) && !"共享".equals(noteBook.getName())){
            item.setShowEditAndDelete(true);
        }else {
            item.setShowEditAndDelete(false);
        }
    }

    private void bindNote(final NoteItem item, final Note note) {
        item.setChoiceModel(choiceMode);
        item.bindNote(note, showMore);
        // In choice mode only the check state is set and no action listeners are attached;
        // otherwise the four listeners below bind this note.
        if (choiceMode) {
            if (containsNote(note)) {
                item.selectCheckBox.setChecked(true);
            } else {
                item.selectCheckBox.setChecked(false);
            }

        } else {
            item.stickView.setOnClickListener(new NoteOpenClickListener(this, note));
            item.editView.setOnClickListener(new NoteEditClickListener(this,note));
            item.deleteView.setOnClickListener(new NoteDeleteClickListener(this, note));
            item.praiseLayout.setOnClickListener(new NoteClickListener(this,note));
        }
    }

    /**
     * Linear scan by cid per row; the note's cid must not be null, as equals is called on it.
     */
    private boolean containsNote(Note note) {
        if (notes != null) {
            for (Note n : notes) {
                if (note.getCid().equals(n.getCid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan by cid per row; the notebook's cid must not be null, as equals is called on it.
     */
    private boolean containsNoteBook(NoteBook noteBook) {
        if (noteBooks != null) {
            for (NoteBook nb : noteBooks) {
                if (noteBook.getCid().equals(nb.getCid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds nothing to the base notification.
     */
    @Override
    public void notifyDataSetChanged() {


        super.notifyDataSetChanged();
    }

}
