/*
 * List adapter over a list owned by the caller. It holds the list by reference, so the count and
 * the rows follow whatever the owner adds. Each row is a single TextView showing the user's name.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.PraiseUser;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * One row per user of a praise or readers list: the user's name.
 */
class PraiseUserAdapter extends BaseAdapter {
    private final Context context;
    private final List<PraiseUser> users;

    PraiseUserAdapter(Context context, List<PraiseUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public PraiseUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        // A recycled view is reused only if it is a TextView; null or any other view gets a fresh
        // one that is styled once, and the name is set on both paths.
        if (convertView instanceof TextView) {
            nameView = (TextView) convertView;
        } else {
            nameView = new TextView(context);
            // 14 dp converted to pixels for the screen density, applied on all four sides.
            int padding = DensityUtils.dp2px(context, 14);
            nameView.setPadding(padding, padding, padding, padding);
            nameView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            nameView.setTextSize(16);
        }
        nameView.setText(getItem(position).getUname());
        return nameView;
    }
}
