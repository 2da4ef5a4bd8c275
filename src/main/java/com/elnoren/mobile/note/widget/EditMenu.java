/*
 * Builds a 112 dp wide popup list with three actions: edit, delete and new. Each row shows a label
 * with a left icon. createEditMenu connects the list to a fixed adapter and to an
 * EditMenuItemClickListener. That listener reads the listener field when a row is tapped, so
 * setListener can be called before or after the popup is built, provided it is set before any tap.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class EditMenu {

	public PopupWindow createEditMenu(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		// The width is 112 dp converted to pixels for the current screen density, and the height
		// follows the list's content.
		PopupWindow pw = new PopupWindow(view,
				DensityUtils.dp2px(context, 112),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new EditMenuAdapter());
		listView.setOnItemClickListener(new EditMenuItemClickListener(this, pw));
		// The empty background drawable, together with outside-touchable and focusable, lets a tap
		// outside the popup close it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		return pw;
	}

	/**
	 * The row count is fixed at three. getItem and getItemId return placeholders because clicks
	 * are resolved by position alone.
	 */
	private class EditMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_item);
			// This position order must match the order tested in EditMenuItemClickListener: 0 is
			// edit, 1 is delete and 2 is new.
			if (position == 0) {
				tv.setText("编辑");
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_edit, 0, 0, 0);
			} else if (position == 1) {
				tv.setText("删除");
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_delete, 0, 0, 0);
			} else if (position == 2) {
				tv.setText("新建");
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_new, 0, 0, 0);
			}

			return v;
		}
	}

	public interface EditActionListener {
		void onEdit();

		void onDelete();

		void onNew();
	}

	/**
	 * Package-private so the click listener can read it. While it is null, taps do nothing and the
	 * popup stays open.
	 */
	EditActionListener listener;

	public void setListener(EditActionListener listener) {
		this.listener = listener;
	}
}
