/*
 * Builds a full-screen popup that lists notebooks so one can be picked, and marks the entry whose
 * cid equals currentCid. createPopup inflates the layout, hides its progress view, lets a backdrop
 * view close the window and routes list taps to NoteBookItemClickListener, which reads currentCid
 * and listener from this object. Call setListener before the user taps, because with a null
 * listener a tap on another notebook only closes the window.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;

import java.util.List;

public class NoteBookSelectPopup {
    /**
     * Stored as the given reference and read directly by the adapter for the row count and each
     * row's data.
     */
    private List<NoteBook> noteBooks;
    OnNoteBookSelectListener listener;
    /**
     * Cid of the current notebook. Both the adapter and the click listener call equals on it, so
     * it must not be null once rows are drawn or tapped.
     */
    String currentCid;

    public interface OnNoteBookSelectListener {
        void onNoteBookSelected(NoteBook noteBook);
    }

    public NoteBookSelectPopup(List<NoteBook> noteBooks, String currentCid) {
        this.currentCid = currentCid;
        this.noteBooks = noteBooks;
    }

    public PopupWindow createPopup(Context context) {
        // Inflated with a null parent, so the XML root's layout params are dropped and the
        // PopupWindow size below applies instead.
        View view = LayoutInflater.from(context).inflate(R.layout.unit_sub_listview, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView lvNoteBook = (ListView) view.findViewById(R.id.lvUnit);
        // The layout carries a progress bar, and the notebooks are supplied up front, so it is
        // hidden at once.
        view.findViewById(R.id.pbWait).setVisibility(View.GONE);
        // Touching the viewClick area closes the window without reporting any selection.
        view.findViewById(R.id.viewClick).setOnClickListener(new PopupDismissClickListener(this, popupWindow));

        lvNoteBook.setAdapter(new NoteBookAdapter());
        lvNoteBook.setOnItemClickListener(new NoteBookItemClickListener(this, popupWindow));

        // The background drawable together with outside-touchable lets a touch outside the window
        // dismiss it. Focusable lets the window take key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(OnNoteBookSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class NoteBookItemHolder {
        public View itemView;
        public TextView nameText;
        public ImageView deleteIcon;
        public ImageView selectIcon;
    }

    private class NoteBookAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return noteBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return noteBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click listener works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteBookItemHolder holder = null;
            // A new row is inflated only when no recycled view is offered, and its holder is
            // stored as the tag. A recycled view brings its holder back through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_sub_list_item, null);
                holder = new NoteBookItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tvUnitName);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.ivUnitDel);
                holder.itemView = convertView.findViewById(R.id.itemView);

                convertView.setTag(holder);
            } else {
                holder = (NoteBookItemHolder) convertView.getTag();
            }
            NoteBook noteBook = noteBooks.get(position);
            holder.nameText.setText(noteBook.getName());

            // The current notebook is drawn blue with its check icon, and the others are dark grey
            // with no icon. Both branches set both values because a recycled row may still hold
            // the other state.
            if (currentCid.equals(noteBook.getCid())) {
                holder.nameText.setTextColor(0xff0099ff);
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(0xff333333);
                holder.selectIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
