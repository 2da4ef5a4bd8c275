/*
 * Builds each cell of an attach menu as a centred TextView that shows the item's name string with
 * its icon above it, both taken from resource ids on the AttachItem. A recycled view is reused
 * only if it is a TextView.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttachItem;

import java.util.List;

/** The cells of an attach menu: each item's icon above its name. */
class AttachItemAdapter extends BaseAdapter {
    final Context context;
    final List<AttachItem> items;

    AttachItemAdapter(Context context, List<AttachItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AttachItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is dropped rather than cast; every property below is set
        // again on reuse, so no earlier item's text or icon remains.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AttachItem item = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff666666);
        view.setText(item.getNameRes());
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        // 8 dp converted to pixels, for example 24 px at density 3.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
