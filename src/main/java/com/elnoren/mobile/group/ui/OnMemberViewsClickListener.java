package com.elnoren.mobile.group.ui;

import android.view.View;

/** Taps on a GroupMemberView's tiles: a member (by index), the "more" tile, the add tile. */
public interface OnMemberViewsClickListener {
    void onLastViewClick(View v);

    void onAddViewClick(View v);

    void onViewClick(View v, int index);
}
