/*
 * Binds attachment items to grid cells, each an icon with a label under it. It inflates its own
 * cell layout and recycles cells the grid hands back, setting the icon, label and line cap again
 * on every bind.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttachItem;

import java.util.List;

/**
 * Grid adapter of one page of an attachment panel: an icon with its label below. maxLines caps
 * the label's lines.
 */
public class OperationAdapter extends ArrayAdapter<AttachItem> {

	private final LayoutInflater layoutInflater;
	private final int maxLines;

	public OperationAdapter(Context context, int maxLines, List<AttachItem> items) {
		// The resource id is 0 because getView below inflates item_chat_operation itself and never
		// uses the base adapter's views.
		super(context, 0, items);
		this.layoutInflater = LayoutInflater.from(context);
		this.maxLines = maxLines;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell is inflated; a recycled one is rebound in place.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_chat_operation, parent, false);
		}
		AttachItem item = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_operation_item);
		TextView name = (TextView) convertView.findViewById(R.id.tv_operation_item);
		icon.setImageResource(item.getIconRes());
		name.setMaxLines(maxLines);
		// getNameRes gives a string resource id, so this is the setText(int) overload that looks
		// the text up.
		name.setText(item.getNameRes());
		return convertView;
	}
}
