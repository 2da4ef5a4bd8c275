/*
 * Adapter that draws each entry of a Parcelable list as a NoteBookItem. The count and arrow views
 * are hidden. NoteBookSortFragment hands it the list it reorders, so notifyDataSetChanged shows
 * the new order.
 */
package com.elnoren.mobile.note.ui;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookItem;

import java.util.List;

public class NoteBookListAdapter extends BaseAdapter {
    private List<Parcelable> items;

    public NoteBookListAdapter(List<Parcelable> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            view = new NoteBookItem(parent.getContext());
        } else {
            view = convertView;
        }
        NoteBookItem item = (NoteBookItem) view;
        // Both views are reset on every bind, because recycled items keep whatever visibility they
        // had before.
        item.numCountView.setVisibility(View.GONE);
        item.nextIcon.setVisibility(View.GONE);
        // Every entry must be a NoteBook; any other Parcelable fails this cast.
        item.setNoteBook((NoteBook) items.get(position));
        return view;
    }
}
