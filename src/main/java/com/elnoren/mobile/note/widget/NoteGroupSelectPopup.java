/*
 * Provides a small dropdown for choosing between two fixed note groups, built from string
 * resources when the object is created. createPopup records the selected id, builds a window 120
 * dp wide whose list marks the row with that id, and hands row taps to NoteGroupItemClickListener,
 * which reads the groups and listener fields. findGroupById maps a stored id back to its
 * NoteGroup.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteGroup;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteGroupSelectPopup {

    public interface OnNoteGroupSelectListener {
        void onGroupSelected(NoteGroup noteGroup);
    }

    /**
     * Package-visible so the click listener can index it by row position. It is filled once by
     * initGroups, in the order id 1 then id 8.
     */
    List<NoteGroup> groups;
    private Context context;
    /**
     * Id whose row shows the check icon. Each createPopup call sets it, and the adapter reads it
     * while drawing rows.
     */
    private int selectedId;
    OnNoteGroupSelectListener listener;

    public NoteGroupSelectPopup(Context context) {
        this.context = context;
        initGroups();
    }

    /**
     * Runs from the constructor, so the group names come from the context given there, not the one
     * later passed to createPopup.
     */
    private void initGroups() {
        groups = new ArrayList<>();
        Resources res = context.getResources();
        NoteGroup noteGroup = new NoteGroup(1, res.getString(R.string.pcenter_notes_all_all));
        groups.add(noteGroup);
        noteGroup = new NoteGroup(8, res.getString(R.string.pcenter_notes_all_particular));
        groups.add(noteGroup);
    }

    /**
     * Linear scan over the groups. It returns null when no group has that id, so findGroupById(3)
     * gives null and callers must check.
     */
    public NoteGroup findGroupById(int id) {
        for (NoteGroup group : groups) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    public PopupWindow createPopup(Context context, int selectedId) {
        this.selectedId = selectedId;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_note_group, null);
        // The 120 dp width is converted to pixels for the current screen density, and the height
        // wraps the list.
        PopupWindow popupWindow = new PopupWindow(view,
                DensityUtils.dp2px(context, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lvOption = (ListView) view.findViewById(R.id.listView);

        lvOption.setAdapter(new NoteGroupAdapter());
        lvOption.setOnItemClickListener(new NoteGroupItemClickListener(this, popupWindow));

        // Needed so that a touch outside the window closes it and the list receives focus.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(OnNoteGroupSelectListener listener) {
        this.listener = listener;
    }

    private class NoteGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so parent.getItemAtPosition yields null for this list. The click
            // listener reads groups directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No holder is used, so both child views are looked up on every call, whether the row
            // is new or recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_item_note_group, null);
            }
            TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
            tv_item.setSingleLine(true);
            tv_item.setEllipsize(TextUtils.TruncateAt.END);
            NoteGroup group = groups.get(position);
            tv_item.setText(group.getName());
            // Both visibility branches are set because a recycled row may still show the previous
            // row's check icon.
            if (group.getId() == selectedId) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
