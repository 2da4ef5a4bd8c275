package com.elnoren.mobile.group;

import android.widget.RadioGroup;

/** Switches the supermarket's pages by its tabs: the first tab shows my groups, any other the web page. */
class GroupTabListener implements RadioGroup.OnCheckedChangeListener {
    final GroupInSupermaketActivity activity;

    GroupTabListener(GroupInSupermaketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        activity.viewPager.setCurrentItem(index <= 0 ? 0 : 1, false);
    }
}
