package com.elnoren.mobile.note.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.R;

/**
 * The "我的小组" / "小组市场" tabs: the market tab shows the group categories over the list.
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GroupListFragment owner;

    TabCheckListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        owner.switchTab(checkedId == R.id.rbtnRight);
    }
}
