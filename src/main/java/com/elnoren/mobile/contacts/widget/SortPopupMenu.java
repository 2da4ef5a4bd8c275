/*
 * Shows the sort labels from SortLabels in a full-screen PopupWindow with the current choice
 * highlighted. The selected index is set once in the constructor. UnitAdapter reads it when
 * drawing, and UnitItemClickListener reads it when a row is tapped. A tap on a different row
 * reports its index to the listener and closes the window, while a tap on the viewClick view
 * closes it without a selection.
 */
package com.elnoren.mobile.contacts.widget;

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
import com.elnoren.mobile.contacts.SortLabels;

public class SortPopupMenu {

    public interface ItemSelectListener {

        public void onUnitSelected(int i);

    }

    /**
     * Holds the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class UnitViewHolder {
        public View rowView;
        public ImageView deleteIcon;
        public TextView nameView;
        public ImageView selectIcon;
    }

    private class UnitAdapter extends BaseAdapter {

        public UnitAdapter() {
        }

        @Override
        public int getCount() {
            // The row count and the texts both come from SortLabels.SORT_LABELS, so its order
            // defines the index passed to onUnitSelected.
            return SortLabels.SORT_LABELS.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            UnitViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                rowView = inflater.inflate(R.layout.unit_sub_list_item, null);
                holder = new UnitViewHolder();
                holder.nameView = (TextView) rowView.findViewById(R.id.tvUnitName);
                holder.selectIcon = (ImageView) rowView.findViewById(R.id.ivSelect);
                holder.deleteIcon = (ImageView) rowView.findViewById(R.id.ivUnitDel);
                holder.rowView = rowView.findViewById(R.id.itemView);
                rowView.setTag(holder);
            } else {
                holder = (UnitViewHolder) rowView.getTag();
            }

            holder.nameView.setText(SortLabels.SORT_LABELS[position]);
            // Example: with selectedIndex 1, row 1 gets blue text and a visible check icon. Every
            // other row is reset to grey with the icon gone, which recycled rows need.
            if (position == selectedIndex) {
                holder.nameView.setTextColor(0xff0099ff);
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(0xff333333);
                holder.selectIcon.setVisibility(View.GONE);
            }

            return rowView;
        }
    }

    ItemSelectListener listener;
    /**
     * Not checked against the label range; a value outside it just leaves no row highlighted.
     */
    int selectedIndex = 0;

    public SortPopupMenu(int selected) {
        selectedIndex = selected;
    }

    public PopupWindow createPopupWindow(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.unit_sub_listview, null);

        // The window fills its parent, and a tap on the viewClick view inside it closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ListView listView = (ListView) contentView.findViewById(R.id.lvUnit);
        View viewWait = contentView.findViewById(R.id.pbWait);
        // The layout's wait indicator is hidden because the labels are available at once.
        viewWait.setVisibility(View.GONE);

        contentView.findViewById(R.id.viewClick).setOnClickListener(new UnitDismissClickListener(this, popupWindow));

        listView.setAdapter(new UnitAdapter());
        listView.setOnItemClickListener(new UnitItemClickListener(this, popupWindow));

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(ItemSelectListener l) {
        this.listener = l;
    }

}
