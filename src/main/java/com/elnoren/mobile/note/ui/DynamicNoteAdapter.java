/*
 * Feeds a list view from a list of DynamicDataInfo, building or reusing one DynamicItemView for
 * each row. The setters only store their values, so the list shows changes only after
 * notifyDataSetChanged is called.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.widget.DynamicItemView;

import java.util.List;

/**
 * The friends' feed: one DynamicItemView per shared note or group topic. In notebook mode the
 * notebook name is not shown; with flowers off the authors' flowers are hidden.
 */
public class DynamicNoteAdapter extends BaseAdapter {

    private final Context context;
    private List<DynamicDataInfo> data;
    private NoteListener noteListener;
    private boolean noteBookMode = false;
    private boolean flowerEnabled = true;

    public DynamicNoteAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DynamicDataInfo> data) {
        this.data = data;
    }

    public void setNoteListener(NoteListener noteListener) {
        this.noteListener = noteListener;
    }

    public void setNoteBookMode(boolean noteBookMode) {
        this.noteBookMode = noteBookMode;
    }

    public void setFlowerEnabled(boolean flowerEnabled) {
        this.flowerEnabled = flowerEnabled;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public DynamicDataInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they do not follow an item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicItemView itemView;
        // A recycled row is reused only when it is already a DynamicItemView; any other view is
        // replaced by a new one.
        if (convertView instanceof DynamicItemView) {
            itemView = (DynamicItemView) convertView;
        } else {
            itemView = new DynamicItemView(context);
        }
        // The mode and listener are set on every bind, because a recycled row keeps whatever an
        // earlier row set on it.
        itemView.setFromNoteBook(noteBookMode);
        itemView.setContentItemListener(noteListener);
        itemView.setDynamicDataInfo(getItem(position));
        // The flower view is only ever hidden here; when flowers are on, its visibility is left to
        // setDynamicDataInfo.
        if (!flowerEnabled) {
            itemView.findViewById(R.id.userFlower).setVisibility(View.GONE);
        }
        return itemView;
    }
}
